/*
 * Queries over tiled, multi-component image data (tiles, components, code blocks, layers, levels),
 * with setTileIndex selecting a tile and component.
 */
package image.codec;

import jj2000.j2k.image.Coord;

public interface TileSource {
   int getTileOffset(int tile);

   int getTileCount();

   int getCodeBlockWidth();

   int getCodeBlockHeight();

   int getCompWidth(int comp);

   void setTileIndex(int tile, int comp);

   int getCurrentTile();

   Coord nextComponent(Coord coord);

   int getTileOffsetY(int comp);

   int getTileOffsetX(int comp);

   int getNumLayers();

   int getNumLevels();

   int getNumComponents();

   int getPosition();

   int getCodeBlockSize(int comp);
}
