/*
 * Holds a fixed lookup of top-level video categories keyed by id, plus a list pairing each root id
 * with its child category ids. A category resolves its parent only through that lookup: parent()
 * maps parent_id to a root entry and falls back to the id-68 "Noticias" entry when no key matches.
 * Roots are built with parent_id 0, so parent() on a root also yields "Noticias". VideoModel calls
 * parent() to build section labels and URL paths.
 */
package com.ralsabex.nativecore.models.mvp

class MvpCategoryModel(
        @JvmField val id: Int,
        @JvmField val name: String,
        @JvmField val parent_id: Int,
        @JvmField val depth: Int,
        @JvmField val vanity_url: String) {

    /**
     * Only one level is resolved, and the result is always a ROOT_CATEGORIES entry. For example,
     * parent_id 79 returns "Deportes", while parent_id 999 or 0 finds no key and returns the id-68
     * entry. The !! throws only if key 68 has been removed from this mutable map.
     */
    fun parent() : MvpCategoryModel {
        return ROOT_CATEGORIES[parent_id] ?: ROOT_CATEGORIES[68]!!
    }

    companion object {
        /**
         * Each key equals the id stored in its value. Ids 238 and 343 share the name "Sin Filtro"
         * and the slug "sin-filtro", and 240 and 344 share "Así lo veo". A slug alone therefore
         * does not pick out one entry.
         */
        val ROOT_CATEGORIES: HashMap<Int, MvpCategoryModel> = hashMapOf(
                68 to MvpCategoryModel(68, "Noticias", 0, 0, "noticias"),
                79 to MvpCategoryModel(79, "Deportes", 0, 0, "deportes"),
                92 to MvpCategoryModel(92, "Entretenimiento", 0, 0, "entretenimiento"),
                106 to MvpCategoryModel(106, "Estilos de Vida", 0, 0, "estilos-de-vida"),
                119 to MvpCategoryModel(119, "Especiales", 0, 0, "especiales"),
                120 to MvpCategoryModel(120, "Yo soy PH", 0, 0, "yo-soy-ph"),
                123 to MvpCategoryModel(123, "Archivo en Vivo", 0, 0, "envivo"),
                124 to MvpCategoryModel(124, "Archivo Videochats", 0, 0, "videochats"),
                127 to MvpCategoryModel(127, "Bombón", 0, 0, "bombon"),
                205 to MvpCategoryModel(205, "Un cafecito con...", 0, 0, "uncafecitocon"),
                238 to MvpCategoryModel(238, "Sin Filtro", 0, 0, "sin-filtro"),
                240 to MvpCategoryModel(240, "Así lo veo", 0, 0, "asi-lo-veo"),
                243 to MvpCategoryModel(243, "Shows", 0, 0, "programas"),
                343 to MvpCategoryModel(343, "Sin Filtro", 0, 0, "sin-filtro"),
                344 to MvpCategoryModel(344, "Así lo veo", 0, 0, "asi-lo-veo"),
                345 to MvpCategoryModel(345, "Pa' la calle", 0, 0, "pa-la-calle"),
                512 to MvpCategoryModel(512, "Deutsche Welle", 0, 0, "deutschewelle")
        )

        /**
         * The pairs keep the order written here, and roots with no children map to an empty list.
         * None of the child ids is a key in ROOT_CATEGORIES, so a child id passed to that map
         * finds nothing.
         */
        val ROOT_CHILDS: List<Pair<Int, List<Int>>> = listOf(
                68  to listOf(69, 70, 71, 72, 73, 74, 75, 76, 77, 149, 87, 154, 153),       // Noticias
                79  to listOf(80, 81, 82, 83, 84, 85, 86, 90, 91, 210, 486),                // Deportes
                92  to listOf(93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104),         // Entretenimiento
                106 to listOf(129, 131, 107, 108, 109, 110, 111, 114, 115, 116, 182, 196, 197, 200, 246), // Estilos de Vida
                119 to listOf(),                                                            // Especiales
                120 to listOf(121, 132),                                                    // Yo soy PH
                123 to listOf(201, 202, 203, 204),                                          // Archivo en Vivo
                124 to listOf(),                                                            // Archivo Videochats
                127 to listOf(),                                                            // Bombón
                205 to listOf(206, 207, 208, 209),                                          // Un cafecito con...
                238 to listOf(),                                                            // Sin Filtro
                240 to listOf(),                                                            // Así lo veo
                243 to listOf(237, 340, 241, 355, 357, 371, 374, 411, 444, 447, 449, 450, 452, 478, 479, 481, 484, 500, 501, 506, 510, 511, 526), // Shows
                343 to listOf(),                                                            // Sin Filtro
                344 to listOf(),                                                            // Así lo veo
                345 to listOf(),                                                            // Pa' la calle
                512 to listOf(513)                                                          // Deutsche Welle
        )
    }
}
