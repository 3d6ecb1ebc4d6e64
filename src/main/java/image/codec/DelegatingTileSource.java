/*
 * Base for tile-source decorators: every TileSource query is forwarded unchanged to the wrapped
 * source, so subclasses override only the calls whose data they change. The wrapped source is held
 * in a protected field and set at construction.
 */
package image.codec;

import jj2000.j2k.image.Coord;

public abstract class DelegatingTileSource implements TileSource {
   protected TileSource source;
   protected int lastCompCount = 0;

   protected DelegatingTileSource(TileSource source) {
      this.source = source;
   }

   public int getTileOffset(int t) {
      return this.source.getTileOffset(t);
   }

   public int getTileCount() {
      return this.source.getTileCount();
   }

   public int getCodeBlockWidth() {
      return this.source.getCodeBlockWidth();
   }

   public int getCodeBlockHeight() {
      return this.source.getCodeBlockHeight();
   }

   public int getCompWidth(int c) {
      return this.source.getCompWidth(c);
   }

   public void setTileIndex(int t, int c) {
      this.source.setTileIndex(t, c);
      // After moving to the new tile, stores the code-block width in lastCompCount; the call goes
      // through this, so a subclass override of getCodeBlockWidth is what gets recorded.
      this.lastCompCount = this.getCodeBlockWidth();
   }

   public int getCurrentTile() {
      return this.source.getCurrentTile();
   }

   public Coord nextComponent(Coord coord) {
      return this.source.nextComponent(coord);
   }

   public int getTileOffsetY(int c) {
      return this.source.getTileOffsetY(c);
   }

   public int getTileOffsetX(int c) {
      return this.source.getTileOffsetX(c);
   }

   public int getNumLayers() {
      return this.source.getNumLayers();
   }

   public int getNumLevels() {
      return this.source.getNumLevels();
   }

   public int getNumComponents() {
      return this.source.getNumComponents();
   }

   public int getPosition() {
      return this.source.getPosition();
   }

   public int getCodeBlockSize(int co) {
      return this.source.getCodeBlockSize(co);
   }
}
