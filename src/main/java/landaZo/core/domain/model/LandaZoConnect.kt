package landaZo.core.domain.model

/**
 * A social network that the spot lets users connect (the config's "connect_networks"). Nothing in
 * this module reads its fields yet.
 */
class LandaZoConnect
