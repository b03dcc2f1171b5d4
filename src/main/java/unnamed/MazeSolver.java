/*
 * Traces coloured beams across the board grid and records where they pass. While hasPending or
 * hasDirty is set, each update() clears the shared maps once after reset(). solve() then pushes a
 * beam from this sprite's cell and walks it cell by cell, bending, filtering and splitting it at
 * other sprites through a shared stack of pending tiles. Empty cells it crosses get bits in
 * visitedMask, and each sprite it touches gets bits in its cells array and is marked active.
 * drawMaze() reads visitedMask to draw one segment per marked axis in each visible cell. init()
 * allocates the static arrays and must come first.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;

public class MazeSolver extends PlayerSprite {
   /**
    * update() traces again on every call while either flag is true; this class only reads them.
    */
   public static boolean hasPending;
   public static boolean hasDirty;
   /**
    * Cleared by reset() and init(), and set after the clearing pass, so the maps are wiped once
    * per reset rather than on every update.
    */
   private static boolean initialized;
   /**
    * Indexed [row][col]; four 4-bit groups per cell, one per line axis: vertical, rising diagonal,
    * horizontal and falling diagonal.
    */
   public static int[][] visitedMask;
   private static int[] emptyRow;
   private static byte[] emptyCells;
   /**
    * Pending beams as Tile entries; solve() runs until it is empty.
    */
   private static Stack pathStack;

   public MazeSolver(GameHandler handler) {
      super(handler);
   }

   public void load(byte type, byte[] data) {
      super.load(type, data);
   }

   public int update() {
      super.update();
      if(hasPending || hasDirty) {
         if(!initialized) {
            // Clear the beam map and every sprite's hit flags before tracing again.
            for(int row = 0; row < Board.mapRows; ++row) {
               // emptyRow and emptyCells are never written, so copying them zeroes each row and
               // each sprite's 8 direction cells.
               System.arraycopy(emptyRow, 0, visitedMask[row], 0, Board.mapCols);
            }

            for(int index = 0; index < super.board.layerCount; ++index) {
               System.arraycopy(emptyCells, 0, super.board.sprites[index].cells, 0, 8);
               super.board.sprites[index].active = false;
            }

            initialized = true;
         }

         // Without a reset() between calls, each solve() ORs its bits into the maps left by the
         // previous one.
         this.solve();
      }

      // Always -1, whatever was traced.
      return -1;
   }

   /**
    * Makes the next tracing update() clear visitedMask and every sprite's hit cells first.
    */
   public static void reset() {
      initialized = false;
   }

   /**
    * Must run after Board.mapRows and Board.mapCols are known; update() before this fails on null
    * arrays.
    */
   public static void init() {
      // The arrays are sized from the current map dimensions, so a board of another size needs
      // init() again.
      initialized = false;
      visitedMask = new int[Board.mapRows][Board.mapCols];
      emptyRow = new int[Board.mapCols];
      emptyCells = new byte[8];
      pathStack = new Stack();
   }

   // Traces every beam from the stack across the board until it leaves the board,
   // hits a wall, crosses its own path or is stopped by a sprite.
   private void solve() {
      int stepCol = 0;
      int stepRow = 0;
      // The seed beam starts at this sprite's own cell, with its extra value as the beam kind bits
      // and its facing as the direction.
      pathStack.push(new Tile(super.col, super.row, super.extra, super.facing));
      // A sprite on the start cell is marked as emitting on its facing.
      byte startValue = super.board.tileAt(super.col, super.row);
      // solve() treats a tile value of -1 as blocking, 0 as empty and n > 0 as sprites[n-1].
      if(startValue > 0) {
         super.board.sprites[startValue - 1].cells[super.facing] |= super.extra;
         super.board.sprites[startValue - 1].active = true;
      }

      // Each popped tile restarts a beam at its cell; branches pushed by splitters are traced
      // after the current beam ends, last pushed first.
      while(!pathStack.empty()) {
         Tile tile = (Tile)pathStack.pop();
         int col = tile.x;
         int row = tile.y;
         byte kind = tile.type;
         int dir = tile.direction;
         boolean stopped = false;

         // The outer loop recomputes the step for the current dir; the inner loop then moves until
         // the beam stops or a sprite turns it.
         do {
            // Directions run clockwise from 0 = up (row -1): 1 up-right, 2 right, 3 down-right, 4
            // down, 5 down-left, 6 left, 7 up-left; d and d±4 are opposite.
            switch(dir) {
            case 0:
               stepCol = 0;
               stepRow = -1;
               break;
            case 1:
               stepCol = 1;
               stepRow = -1;
               break;
            case 2:
               stepCol = 1;
               stepRow = 0;
               break;
            case 3:
               stepCol = 1;
               stepRow = 1;
               break;
            case 4:
               stepCol = 0;
               stepRow = 1;
               break;
            case 5:
               stepCol = -1;
               stepRow = 1;
               break;
            case 6:
               stepCol = -1;
               stepRow = 0;
               break;
            case 7:
               stepCol = -1;
               stepRow = -1;
               break;
            default:
               break;
            }

            boolean turned = false;

            do {
               byte cellKind = kind;
               col += stepCol;
               row += stepRow;
               // Leaving the grid ends the beam; continue jumps to the loop test, which exits both
               // loops because stopped is set.
               if(col < 0 || col == Board.mapCols || row < 0 || row == Board.mapRows) {
                  stopped = true;
                  continue;
               }

               byte value = super.board.tileAt(col, row);
               if(value == -1) {
                  stopped = true;
                  continue;
               }

               if(value == 0) {
                  // Each cell keeps 4 bits per axis: the beam kind plus 8 for directions 4..7.
                  byte shift = (byte)dir;
                  if(shift >= 4) {
                     shift -= 4;
                     cellKind += 8;
                  }

                  // Example: kind 2 moving left (dir 6) gives shift 2, cellKind 10 and mask 0xA00.
                  // The beam stops once every bit of its mask is already set, so a beam caught in
                  // a cycle ends instead of circling.
                  int mask = cellKind << shift * 4;
                  int bits = visitedMask[row][col];
                  if((bits & mask) == mask) {
                     stopped = true;
                     continue;
                  }

                  visitedMask[row][col] = bits | mask;
                  continue;
               }

               if(value > 0) {
                  Sprite sprite = super.board.sprites[value - 1];
                  byte backDir;
                  // backDir is the opposite of dir, the side the beam enters the sprite from, and
                  // that side records the incoming kind.
                  if(dir >= 4) {
                     backDir = (byte)(dir - 4);
                  } else {
                     backDir = (byte)(dir + 4);
                  }

                  sprite.cells[backDir] |= kind;
                  sprite.active = true;
                  // Behaviour depends on the hit sprite's kind; turned makes the outer loop
                  // recompute the step, and stopped ends this beam.
                  switch(sprite.kind) {
                  // Kind 1 absorbs the beam.
                  case 1:
                     stopped = true;
                     break;
                  case 2:
                     // Reflects only when dir and facing differ by 3 to 5; the new dir is 2*facing
                     // - dir ∓ 4, wrapped into 0..7. Example: facing 2 and dir 5 give 4-5+4 = 3,
                     // and dir 6 gives 2, straight back.
                     if(sprite.facing >= dir) {
                        if((sprite.facing - dir >= 3) & (sprite.facing - dir <= 5)) {
                           dir = 2 * sprite.facing - dir - 4;
                        } else {
                           stopped = true;
                        }
                     } else if((dir - sprite.facing >= 3) & (dir - sprite.facing <= 5)) {
                        dir = 2 * sprite.facing - dir + 4;
                     } else {
                        stopped = true;
                     }

                     if(dir < 0) {
                        dir += 8;
                     }

                     if(dir > 7) {
                        dir -= 8;
                     }

                     if(!stopped) {
                        sprite.cells[dir] |= kind;
                     }

                     turned = true;
                     break;
                  case 3:
                     // Bends the beam by the listed amount when facing - dir is ±2, ±3, ±5 or ±6;
                     // any other angle stops it. Example: facing 4 and dir 2 (difference 2) leave
                     // as dir 3.
                     switch(sprite.facing - dir) {
                     case -6:
                        ++dir;
                        break;
                     case -5:
                        dir += 3;
                        break;
                     case -3:
                        dir -= 3;
                        break;
                     case -2:
                        --dir;
                        break;
                     case 2:
                        ++dir;
                        break;
                     case 3:
                        dir += 3;
                        break;
                     case 5:
                        dir -= 3;
                        break;
                     case 6:
                        --dir;
                        break;
                     default:
                        stopped = true;
                        break;
                     }

                     if(dir < 0) {
                        dir += 8;
                     }

                     if(dir > 7) {
                        dir -= 8;
                     }

                     turned = true;
                     if(!stopped) {
                        sprite.cells[dir] |= kind;
                     }
                     break;
                  case 4: {
                     // Pushes a copy that later continues straight through, then also reflects
                     // when facing and dir differ by an odd amount, with dir = 2*facing - dir + 4.
                     // The largest raw value, 2*7-0+4 = 18, is why 8 may be taken off twice.
                     // Example: facing 2 and dir 1 give 7.
                     pathStack.push(new Tile(col, row, kind, dir));
                     sprite.cells[dir] |= kind;
                     int difference = sprite.facing - dir;
                     if(difference < 0) {
                        difference *= -1;
                     }

                     if((difference == 3) | (difference == 5) | (difference == 1) | (difference == 7)) {
                        dir = 2 * sprite.facing - dir + 4;
                     } else {
                        stopped = true;
                     }

                     if(dir > 15) {
                        dir -= 8;
                     }

                     if(dir < 0) {
                        dir += 8;
                     }

                     if(dir > 7) {
                        dir -= 8;
                     }

                     turned = true;
                     sprite.cells[dir] |= kind;
                     break;
                  }
                  case 5:
                     // A beam along facing splits into facing-2, which is pushed, and facing+2,
                     // which continues; the wrap is written out for facings 0, 1, 6 and 7, so
                     // facing 0 gives 6 and 2.
                     if(dir == sprite.facing) {
                        byte splitDir;
                        switch(sprite.facing) {
                        case 0:
                           splitDir = 6;
                           dir = 2;
                           break;
                        case 1:
                           splitDir = 7;
                           dir = 3;
                           break;
                        case 6:
                           splitDir = 4;
                           dir = 0;
                           break;
                        case 7:
                           splitDir = 5;
                           dir = 1;
                           break;
                        default:
                           splitDir = (byte)(sprite.facing - 2);
                           dir = sprite.facing + 2;
                           break;
                        }

                        pathStack.push(new Tile(col, row, kind, splitDir));
                        turned = true;
                        sprite.cells[splitDir] |= kind;
                        sprite.cells[dir] |= kind;
                        break;
                     }

                     // A beam arriving along facing+2 or facing-2 (mod 8) turns two more steps the
                     // same way; any other direction is absorbed.
                     if((dir == sprite.facing + 2) | (dir == sprite.facing + 2 - 8)) {
                        dir += 2;
                        turned = true;
                        if(dir > 7) {
                           dir -= 8;
                        }

                        sprite.cells[dir] |= kind;
                        break;
                     }

                     if((dir == sprite.facing - 2) | (dir == sprite.facing - 2 + 8)) {
                        dir -= 2;
                        turned = true;
                        if(dir < 0) {
                           dir += 8;
                        }

                        sprite.cells[dir] |= kind;
                        break;
                     }

                     stopped = true;
                     break;
                  case 6:
                     // Same as kind 5, but the split is facing-1 and facing+1; facing 7 gives 6
                     // and 0.
                     if(dir == sprite.facing) {
                        byte splitDir;
                        switch(sprite.facing) {
                        case 0:
                           splitDir = 7;
                           dir = 1;
                           break;
                        case 7:
                           splitDir = 6;
                           dir = 0;
                           break;
                        default:
                           splitDir = (byte)(sprite.facing - 1);
                           dir = sprite.facing + 1;
                           break;
                        }

                        pathStack.push(new Tile(col, row, kind, splitDir));
                        turned = true;
                        sprite.cells[splitDir] |= kind;
                        sprite.cells[dir] |= kind;
                        break;
                     }

                     // A beam arriving along facing-3 or facing+3 (mod 8) turns one further step
                     // away from facing; other directions stop.
                     if((dir == sprite.facing - 3) | (dir == sprite.facing - 3 + 8)) {
                        --dir;
                        turned = true;
                        if(dir < 0) {
                           dir += 8;
                        }

                        sprite.cells[dir] |= kind;
                        break;
                     }

                     if((dir == sprite.facing + 3) | (dir == sprite.facing + 3 - 8)) {
                        ++dir;
                        turned = true;
                        if(dir > 7) {
                           dir -= 8;
                        }

                        sprite.cells[dir] |= kind;
                        break;
                     }

                     stopped = true;
                     break;
                  case 7:
                     // Passes the beam straight through only along the facing axis, in either
                     // sense, and marks both sides.
                     if((dir != sprite.facing) & (dir != sprite.facing + 4) & (dir != sprite.facing - 4)) {
                        stopped = true;
                        break;
                     }

                     sprite.cells[backDir] |= kind;
                     sprite.cells[dir] |= kind;
                     break;
                  case 8:
                     // Along facing, the three kind bits rotate right, with bit 1 wrapping to bit
                     // 4 through the temporary 8: 1 becomes 4 and 6 becomes 3. Against facing they
                     // rotate left: 4 becomes 1 and 3 becomes 6. The beam keeps its direction.
                     if(dir == sprite.facing) {
                        if((kind & 1) == 1) {
                           kind |= 8;
                        }

                        kind >>= 1;
                        sprite.cells[dir] |= kind;
                        break;
                     }

                     if((dir == sprite.facing + 4) | (dir == sprite.facing - 4)) {
                        kind <<= 1;
                        if((kind & 8) == 8) {
                           kind = (byte)((kind | 1) & 7);
                        }

                        sprite.cells[dir] |= kind;
                        break;
                     }

                     stopped = true;
                     break;
                  case 9:
                     // Keeps only the kind bits allowed by the facing (0 keeps 4, 1 keeps 2, 2
                     // keeps 1, 3 keeps 6, 4 keeps 5, 5 keeps 3, 6 keeps all) and passes straight
                     // on; facing 7 absorbs.
                     switch(sprite.facing) {
                     case 0:
                        kind &= 4;
                        break;
                     case 1:
                        kind &= 2;
                        break;
                     case 2:
                        kind &= 1;
                        break;
                     case 3:
                        kind &= 6;
                        break;
                     case 4:
                        kind &= 5;
                        break;
                     case 5:
                        kind &= 3;
                        break;
                     case 6:
                        kind &= 7;
                        break;
                     default:
                        stopped = true;
                        break;
                     }

                     if(!stopped) {
                        sprite.cells[backDir] |= kind;
                        sprite.cells[dir] |= kind;
                     }
                     break;
                  case 10:
                     // Along facing, the kind is split by bit: bit 1 leaves along dir, bit 2 along
                     // dir+1 and bit 4 along dir+2, each as its own pushed beam, and the current
                     // beam ends. cells[dir] is assigned, not ORed, so it holds the last part
                     // pushed.
                     if(dir == sprite.facing) {
                        byte firstPart = (byte)(kind & 1);
                        if(firstPart > 0) {
                           pathStack.push(new Tile(col, row, firstPart, dir));
                           stopped = true;
                           sprite.cells[dir] = firstPart;
                        }

                        byte secondPart = (byte)(kind & 2);
                        if(secondPart > 0) {
                           int branchDir = dir + 1;
                           if(branchDir >= 8) {
                              branchDir -= 8;
                           }

                           pathStack.push(new Tile(col, row, secondPart, branchDir));
                           stopped = true;
                           sprite.cells[dir] = secondPart;
                        }

                        byte thirdPart = (byte)(kind & 4);
                        if(thirdPart > 0) {
                           int branchDir = dir + 2;
                           if(branchDir >= 8) {
                              branchDir -= 8;
                           }

                           pathStack.push(new Tile(col, row, thirdPart, branchDir));
                           stopped = true;
                           sprite.cells[dir] = thirdPart;
                        }
                        break;
                     }

                     // From other sides it merges: arriving along facing+4, +5 or +6 (mod 8) keeps
                     // bit 1, 2 or 4, and the beam leaves opposite to facing. Example: facing 2
                     // and dir 7 (difference -5) keep bit 2 and leave as dir 6.
                     switch(sprite.facing - dir) {
                     case -6:
                        kind &= 4;
                        turned = true;
                        break;
                     case -5:
                        kind &= 2;
                        turned = true;
                        break;
                     case -4:
                        kind &= 1;
                        turned = true;
                        break;
                     case 2:
                        kind &= 4;
                        turned = true;
                        break;
                     case 3:
                        kind &= 2;
                        turned = true;
                        break;
                     case 4:
                        kind &= 1;
                        turned = true;
                        break;
                     default:
                        stopped = true;
                        break;
                     }

                     if(kind == 0) {
                        stopped = true;
                     }

                     if(sprite.facing < 4) {
                        dir = sprite.facing + 4;
                     } else {
                        dir = sprite.facing - 4;
                     }

                     if(!stopped) {
                        sprite.cells[dir] |= kind;
                     }
                     break;
                  default:
                     // Any other kind lets the beam pass unchanged.
                     sprite.cells[dir] |= kind;
                     break;
                  }
               }
            } while(!stopped && !turned);
         } while(!stopped);
      }

   }

   /**
    * Draws the beams over the visible cells. tick advances once per call and wraps after
    * paletteFrames*paletteStep; frame picks the palette entry.
    */
   public static void drawMaze(Object graphics) {
      int startY = 0;
      int endY = 0;
      ++Sprite.tick;
      // Example: paletteStep 3 and paletteFrames 4 make tick run 0..11 and frame 0..3.
      if(Sprite.tick == Sprite.paletteFrames * Sprite.paletteStep) {
         Sprite.tick = 0;
      }

      int frame = Sprite.tick / Sprite.paletteStep;

      // Only cells from the board's first to last visible tile index are drawn.
      for(int col = Board.firstTileCol; col <= Board.lastTileCol; ++col) {
         for(int row = Board.firstTileRow; row <= Board.lastTileRow; ++row) {
            int bits = visitedMask[row][col];
            if(bits > 0) {
               for(int axis = 0; axis <= 3; ++axis) {
                  // The 8 bit for directions 4..7 is masked off, so both senses of travel draw the
                  // same segment.
                  short kinds = (short)(bits >> axis * 4 & 7);
                  if(kinds > 0) {
                     int startX;
                     int endX;
                     // The segment endpoints inside the tile match directions 0-3: axis 0 is
                     // vertical through the centre, 1 runs bottom-left to top-right, 2 is
                     // horizontal through the centre, and 3 runs top-left to bottom-right.
                     if(axis == 0) {
                        startX = Board.tileWidth / 2;
                        endX = startX;
                     } else {
                        startX = 0;
                        endX = Board.tileWidth;
                     }

                     switch(axis) {
                     case 0:
                        startY = 0;
                        endY = Board.tileHeight;
                        break;
                     case 1:
                        startY = Board.tileHeight;
                        endY = 0;
                        break;
                     case 2:
                        startY = Board.tileHeight / 2;
                        endY = startY;
                        break;
                     case 3:
                        startY = 0;
                        endY = Board.tileHeight;
                        break;
                     default:
                        break;
                     }

                     // Each beam kind adds one colour channel: 1 blue, 2 green, 4 red.
                     int color = 0;
                     if((kinds & 1) == 1) {
                        color = Sprite.palette[frame];
                     }

                     if((kinds & 2) == 2) {
                        color |= Sprite.palette[frame] << 8;
                     }

                     if((kinds & 4) == 4) {
                        color |= Sprite.palette[frame] << 16;
                     }

                     ((Graphics)graphics).setColor(color);
                     ((Graphics)graphics).drawLine(col * Board.tileWidth - Board.scrollX + Board.viewX + startX, row * Board.tileHeight - Board.scrollY + Board.viewY + startY, col * Board.tileWidth - Board.scrollX + Board.viewX + endX, row * Board.tileHeight - Board.scrollY + Board.viewY + endY);
                     // A second line in the next palette entry is drawn one pixel left, or one
                     // pixel up for the horizontal axis, to shade each beam. Tile position minus
                     // scroll plus view origin turns board coordinates into screen coordinates.
                     int shadeColor = 0;
                     if((kinds & 1) == 1) {
                        shadeColor = Sprite.palette[frame + 1];
                     }

                     if((kinds & 2) == 2) {
                        shadeColor |= Sprite.palette[frame + 1] << 8;
                     }

                     if((kinds & 4) == 4) {
                        shadeColor |= Sprite.palette[frame + 1] << 16;
                     }

                     ((Graphics)graphics).setColor(shadeColor);
                     if((axis == 2) | (axis == 6)) {
                        ((Graphics)graphics).drawLine(col * Board.tileWidth - Board.scrollX + Board.viewX + startX, row * Board.tileHeight - Board.scrollY + Board.viewY + startY - 1, col * Board.tileWidth - Board.scrollX + Board.viewX + endX, row * Board.tileHeight - Board.scrollY + Board.viewY + endY - 1);
                     } else {
                        ((Graphics)graphics).drawLine(col * Board.tileWidth - Board.scrollX + Board.viewX + startX - 1, row * Board.tileHeight - Board.scrollY + Board.viewY + startY, col * Board.tileWidth - Board.scrollX + Board.viewX + endX - 1, row * Board.tileHeight - Board.scrollY + Board.viewY + endY);
                     }
                  }
               }
            }
         }
      }

   }
}
