/*
 * Builds the opinion section's list on top of SectionParentAdapter. After the parent fills items,
 * the constructor walks backward and inserts a section-header row wherever the primary section
 * changes between neighbouring teasers. getItemViewType remaps teaser rows to editorial or column
 * types. onCreateViewHolder makes holders for the three added types and hands the rest to the
 * parent, and onBindViewHolder binds them. A header row takes its data from the row right after
 * it.
 */
package com.valrorix.androidapplication.section;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.ArticleHelper;
import com.valrorix.androidapplication.view.AdVH;
import com.ralsabex.nativecore.Typefaces;
import com.ralsabex.nativecore.models.arc.TeaserModel;

import java.util.List;

public class OpinionParentAdapter extends SectionParentAdapter {

    /**
     * View type codes added to the parent's types; they must differ from every parent type value,
     * or dispatch in the create and bind switches would mix them up.
     */
    public static final int VIEW_EDITORIAL = 10;
    public static final int VIEW_COLUMN = 11;
    public static final int VIEW_SECTION_HEADER = 12;

    public OpinionParentAdapter(final Context context, final List<List<TeaserModel>> content) {
        super(context, content, false);

        // insert a header wherever the primary section changes
        for (int i = items.size() -1; i > 1; i--) {

            // Ad and sponsor rows never get a header before them.
            if (items.get(i).viewType == VIEW_AD || items.get(i).viewType == VIEW_AD_SPONSOR)
                continue;

            // The loop runs backward so an insert at i leaves the indexes still to visit (below i)
            // unchanged, and it stops at i = 2, so rows 0 and 1 never get a header before them.
            // Example: section ids A, A, B at rows 2, 3, 4 give a header at 4 only, since row 3
            // matches row 2.
            try {

                final Item prevItem = items.get(i-1);
                // A spacer just before the current one suppresses the header.
                final boolean prevIsSpacer = prevItem.viewType == VIEW_SPACER;
                // Without a spacer the default is to add a header, and it stays true when the
                // previous row holds no TeaserModel, such as an ad or a header just inserted.
                boolean add = !prevIsSpacer;

                if (!prevIsSpacer) {

                    if (prevItem.content instanceof TeaserModel) {

                        try {

                            // A current row without a teaser, or a missing primarySection or id,
                            // throws here and the catch adds a header anyway.
                            final String currentId = ((TeaserModel) items.get(i).content).primarySection.id;
                            final String prevId = ((TeaserModel) prevItem.content).primarySection.id;

                            add = !currentId.equals(prevId);

                        } catch (Exception e) {
                            e.printStackTrace();
                            add = true;
                        }

                    }

                }

                // Inserting at i puts the header directly before the row that triggered it, which
                // is the row bindHeader reads at position + 1.
                if (add)
                    items.add(i, new Item(VIEW_SECTION_HEADER, null));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Only teaser layouts from the parent are remapped. A subsection id of
        // "/opinion/editorial" wins; otherwise any contentType other than "editorial", null
        // included, becomes a column.
        final int type = super.getItemViewType(position);

        if (type == VIEW_TOP || type == VIEW_NORMAL || type == VIEW_SQUARE || type == VIEW_ROW) {
            // These parent types are expected to hold a non-null TeaserModel, since m is
            // dereferenced without a check.
            final TeaserModel m = (TeaserModel) items.get(position).content;

            if (m.subsection != null && "/opinion/editorial".equals(m.subsection.id))
                return VIEW_EDITORIAL;

            else if (!"editorial".equals(m.contentType))
                return VIEW_COLUMN;

            else
                return VIEW_EDITORIAL;
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any type not listed falls to the parent's holder creation.
        switch (viewType) {

            case VIEW_EDITORIAL:
                return new EditorialVH(inflater.inflate(R.layout.section_parent_item_editorial, parent, false));

            case VIEW_COLUMN:
                return new SectionColumnAdapter.ItemVH(inflater.inflate(R.layout.section_item_column, parent, false));

            case VIEW_SECTION_HEADER:
                return new SectionHeaderVH(inflater.inflate(R.layout.section_parent_header, parent, false));

            default:
                return super.onCreateViewHolder(parent, viewType);

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the remapped type, so VIEW_AD uses the opinion ad binding instead of the
        // parent's.
        switch (getItemViewType(position)) {

            case VIEW_AD:
                this.bindOpinionAd((AdVH) holder, position);
                break;

            case VIEW_EDITORIAL:
                this.bindEditorial((EditorialVH) holder, (TeaserModel) items.get(position).content);
                break;

            case VIEW_COLUMN:
                this.bindColumn((SectionColumnAdapter.ItemVH) holder, (TeaserModel) items.get(position).content);
                break;

            case VIEW_SECTION_HEADER:
                this.bindHeader((SectionHeaderVH) holder, position);
                break;

            default:
                super.onBindViewHolder(holder, position);
                break;

        }
    }


    /**
     * Passes the row position, the fixed "opinion" section and this adapter's hashCode to
     * AdVH.bind.
     */
    private void bindOpinionAd(final AdVH holder, final int position) {
        holder.bind(position, "opinion", this.hashCode());
    }

    private void bindHeader(final SectionHeaderVH holder, final int position) {
        // The header is described by the teaser the constructor placed it in front of.
        final TeaserModel m = (TeaserModel) items.get(position + 1).content;

        if (m != null && m.primarySection != null) {

            String category = null;
            String id = null;

            // Editorial and opinion content types set their own label and link id; any other or
            // null type leaves both null, so the primary section's name and id fill them. Example:
            // contentType "opinion" gives the label "Columnas" and the id "columna".
            if (m.contentType != null) {

                switch (m.contentType) {
                    case "editorial":
                        category = "Editorial";
                        id = m.contentType;
                        break;

                    case "opinion":
                        category = "Columnas";
                        id = "columna";
                        break;

                }

            }

            if (category == null)
                category = m.primarySection.name;

            if (id == null)
                id = m.primarySection.id;

            if (holder.cat != null)
                holder.cat.setText(category);

            if (holder.more != null) {
                // The click listener reads the target id back from this tag.
                holder.more.setTag(id);
                holder.more.setOnClickListener(v -> {
                    String subsection = (String) v.getTag();

                    // The view's context is tried as a SectionDetail first; if that cast fails,
                    // its ContextWrapper base context is tried, and a failure there is only
                    // logged, so the click does nothing.
                    try {
                        ((SectionDetail) v.getContext()).goToSubSection(subsection, true);
                    } catch (ClassCastException e) {

                        try {
                            ((SectionDetail) ((ContextWrapper) v.getContext()).getBaseContext()).goToSubSection(subsection, true);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }

                    }

                });
            }

        }
    }

    private void bindEditorial(final EditorialVH holder, final TeaserModel model) {
        // headline must be non-null because it is trimmed; the row is tagged with the title view
        // and news id before the row view is passed to Main's editorial method on click.
        holder.title.setText(model.headline.trim());
        holder.itemView.setTag(R.integer.tag_news_title, holder.title);
        holder.itemView.setTag(R.integer.tag_news_id, model.id);
        holder.itemView.setOnClickListener(v -> Main.fromContext(v.getContext()).editorial(v));
    }

    /**
     * Same binding as SectionColumnAdapter's item rows: the author line is hidden when
     * authorsNames returns null, and the title tag holds the author view rather than the title.
     */
    private void bindColumn(final SectionColumnAdapter.ItemVH holder, final TeaserModel model) {
        final ArticleHelper articleHelper = new ArticleHelper();
        articleHelper.teaserImage(model, holder.img);

        holder.title.setText(model.headline.trim());

        final String authorsStr = articleHelper.authorsNames(model, ", ");

        if (authorsStr != null) {
            holder.author.setText(authorsStr);
            holder.author.setVisibility(View.VISIBLE);
        } else
            holder.author.setVisibility(View.GONE);

        holder.itemView.setTag(R.integer.tag_news_image, holder.img);
        holder.itemView.setTag(R.integer.tag_news_id, model.id);
        holder.itemView.setTag(R.integer.tag_news_title, holder.author);
        holder.itemView.setOnClickListener(v -> Main.fromContext(v.getContext()).column(v));
    }


    /**
     * Header holder with the category label in LibreFranklin bold and the "more" link; bindHeader
     * null-checks both before use.
     */
    public static class SectionHeaderVH extends RecyclerView.ViewHolder {

        public TextView cat;
        public TextView more;

        public SectionHeaderVH(final View itemView) {
            super(itemView);

            this.cat = (TextView) itemView.findViewById(R.id.cat);
            this.more = (TextView) itemView.findViewById(R.id.more);

            this.cat.setTypeface(Typefaces.get(itemView.getContext(), "LibreFranklin-Bold.ttf"));

        }
    }

    /**
     * Holder for editorial rows, showing only the headline in FrankRuhlLibre bold.
     */
    public static class EditorialVH extends RecyclerView.ViewHolder {

        public TextView title;

        public EditorialVH(final View itemView) {
            super(itemView);

            this.title = (TextView) itemView.findViewById(R.id.title);
            this.title.setTypeface(Typefaces.get(itemView.getContext(), "FrankRuhlLibre-Bold.ttf"));
        }

    }

}
