# Rewrites the copied AAR res folders into the older syntax that Debian's aapt 1 reads.
import os, re, sys

root = sys.argv[1]

# ActionBarSherlock (version B) declares attrs that appcompat and material later took over under the same names, in
# other formats: aapt refuses a second definition, so ABS's own ones become references to the others'.
ATTR = r'<attr\s[^>]*?name="([^"]+)"[^>]*?(?:/>|>[\s\S]*?</attr>)'
defined = set()
for dirpath, _, files in os.walk(root):
    rel = os.path.relpath(dirpath, root)
    if rel.startswith('actionbarsherlock') or not os.path.basename(dirpath).startswith('values'):
        continue
    for f in files:
        if f.endswith('.xml'):
            for m in re.finditer(ATTR, open(os.path.join(dirpath, f), encoding='utf-8').read()):
                if 'format=' in m.group(0) or '<enum' in m.group(0) or '<flag' in m.group(0):
                    defined.add(m.group(1))


def yield_attrs(t):
    def in_styleable(m):
        return re.sub(ATTR, lambda a: '<attr name="%s"/>' % a.group(1) if a.group(1) in defined else a.group(0), m.group(0))
    parts = re.split(r'(<declare-styleable[\s\S]*?</declare-styleable>)', t)
    for i, part in enumerate(parts):
        if part.startswith('<declare-styleable'):
            parts[i] = in_styleable(re.match(r'[\s\S]*', part))
        else:
            parts[i] = re.sub(ATTR, lambda a: '' if a.group(1) in defined else a.group(0), part)
    return ''.join(parts)

for dirpath, _, files in os.walk(root):
    for f in files:
        if not f.endswith('.xml'):
            continue
        p = os.path.join(dirpath, f)
        s = open(p, encoding='utf-8').read()
        t = s
        folder = os.path.basename(dirpath)
        if folder.startswith('values'):
            if os.path.relpath(dirpath, root).startswith('actionbarsherlock'):
                t = yield_attrs(t)
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'(<attr[^>]*name="android:[^"]+")\s+format="[^"]*"', r'\1', t)
            t = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', t)
            t = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', t)
            t = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', t)

            def dedupe(m):
                seen, out = set(), []
                for line in m.group(0).split('\n'):
                    a = re.search(r'<attr name="([^"]+)"\s*/>', line)
                    if a:
                        if a.group(1) in seen:
                            continue
                        seen.add(a.group(1))
                    out.append(line)
                return '\n'.join(out)
            t = re.sub(r'<declare-styleable[\s\S]*?</declare-styleable>', dedupe, t)
        if folder.startswith('layout'):
            t = t.replace('"@id/', '"@+id/')
        t = re.sub(r'\s*android:lStar="[^"]*"', '', t)
        if t != s:
            open(p, 'w', encoding='utf-8').write(t)
