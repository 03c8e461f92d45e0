package b1

/** A day summary tile's blocks by kind (kind 2, the marker, takes the tile's icon): TileLayerBlock. */
typealias a0_2 = app.ui2.TileLayerBlock
