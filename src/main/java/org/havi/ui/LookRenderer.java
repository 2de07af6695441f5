/*
 * Paints the built-in widget look: bevelled plates, borders, entry backgrounds, selection boxes,
 * range controls, scroll bars, list frames, carets and component backgrounds, and also supplies
 * the inset and minimum-size constants for that look. Every render method takes a Graphics, a
 * bounding Rectangle and an int state whose low three bits (state & 7) pick one of eight rows in
 * the static colour tables; higher bits are ignored. Composite painters call the primitives in a
 * fixed order: renderScrollBar draws marks, then rail, then bar, and renderRangePlate finishes by
 * calling renderRangeMark. Methods given hole == 1 leave the contents area (bounds minus insets)
 * unpainted through fillRectWithHole. No method here writes any field, so the methods keep no
 * state between calls.
 */
package org.havi.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;

class LookRenderer {
   static final boolean VM_J9 = true;

   static final Insets INSETS_NONE = new Insets(0, 0, 0, 0);

   static final Insets INSETS_PLATE = new Insets(6, 6, 6, 6);

   static final Insets INSETS_PLATE_TEXT = new Insets(12, 12, 12, 12);

   static final Insets INSETS_TOGGLE = new Insets(6, 25, 6, 6);

   static final Insets INSETS_RANGE_V = new Insets(20, 6, 20, 6);

   static final Insets INSETS_RANGE_H = new Insets(6, 20, 6, 20);

   static final Insets INSETS_SINGLELINEENTRY = new Insets(13, 13, 13, 13);

   static final Insets INSETS_MULTILINEENTRY = new Insets(13, 13, 13, 23);

   static final Insets INSETS_LISTGROUP_V = new Insets(6, 5, 5, 19);

   static final Insets INSETS_LISTGROUP_H = new Insets(6, 5, 19, 5);

   /**
    * Evaluates to 25 + 6 = 31, which is six pixels past the toggle's left inset.
    */
   static final int INSETS_LISTGROUP_ELEMENT_LEFT = INSETS_TOGGLE.left + 6;

   /**
    * Floor on the scroll bubble length in renderScrollBar, so a tiny visible range still leaves a
    * bubble that can be seen and grabbed.
    */
   static final int MIN_LENGTH_SCROLLBAR_BUBBLE = 20;

   static final int LENGTH_SLIDER_BUBBLE = 38;

   static final int MAX_WIDTH = 1920;

   static final int MAX_HEIGHT = 1080;

   static final int MIN_WIDTH = 17;

   static final int MIN_HEIGHT = 17;

   static final int MIN_WIDTH_TOGGLE = 36;

   static final int MIN_WIDTH_RANGE_SCROLLBAR = 60;

   static final int MIN_WIDTH_RANGE_SLIDER = 78;

   static final int MIN_HEIGHT_RANGE = 23;

   static final int MIN_WIDTH_SINGLELINEENTRY = 21;

   static final int MIN_HEIGHT_SINGLELINEENTRY = 21;

   static final int MIN_WIDTH_MULTILINEENTRY = 31;

   static final int MIN_HEIGHT_MULTILINEENTRY = 68;

   static final int MIN_WIDTH_LISTGROUP_V = 24;

   static final int MIN_HEIGHT_LISTGROUP_V = 60;

   static final int MIN_WIDTH_LISTGROUP_H = 25;

   static final int MIN_HEIGHT_LISTGROUP_H = 58;

   /**
    * Each colour family has one face colour, seven highlight steps and six shadow steps, both
    * running from lightest to darkest; the plate tables below pick entries from these arrays by
    * index.
    */
   private static final Color NORMAL_FACE = new Color(114, 120, 155);

   private static final Color[] NORMAL_HIGHLIGHT = new Color[] {
         new Color(159, 161, 188), new Color(153, 157, 185),
         new Color(147, 151, 180), new Color(140, 144, 174),
         new Color(132, 136, 167), new Color(125, 131, 164), new Color(118,
               123, 158) };

   private static final Color[] NORMAL_SHADOW = new Color[] {
         new Color(107, 112, 147), new Color(96, 101, 138), new Color(84, 90,
               127), new Color(73, 78, 118), new Color(64, 69, 109), new Color(
               57, 62, 102) };

   private static final Color FOCUSED_FACE = new Color(157, 145, 201);

   private static final Color[] FOCUSED_HIGHLIGHT = new Color[] {
         new Color(195, 184, 216), new Color(193, 180, 213),
         new Color(189, 174, 211), new Color(182, 172, 210),
         new Color(176, 166, 205), new Color(168, 157, 204), new Color(162,
               151, 202) };

   private static final Color[] FOCUSED_SHADOW = new Color[] {
         new Color(149, 137, 195), new Color(137, 124, 189), new Color(119,
               104, 184), new Color(99, 90, 179), new Color(73, 68, 172),
         new Color(55, 50, 168) };

   private static final Color DISABLED_FACE = new Color(127, 127, 127);

   private static final Color[] DISABLED_HIGHLIGHT = new Color[] {
         new Color(154, 154, 154), new Color(150, 150, 150),
         new Color(148, 148, 148), new Color(141, 141, 141),
         new Color(137, 137, 137), new Color(132, 132, 132), new Color(128,
               128, 128) };

   private static final Color[] DISABLED_SHADOW = new Color[] {
         new Color(121, 121, 121), new Color(112, 112, 112), new Color(105,
               105, 105), new Color(96, 96, 96), new Color(90, 90, 90),
         new Color(85, 85, 85) };

   private static final Color FOCUSED_ACTIONED_BORDER_INNER_COLOR = new Color(
         159, 137, 240);

   private static final Color FOCUSED_ACTIONED_BORDER_COLOR = new Color(203,
         187, 232);

   private static final Color FOCUSED_ACTIONED_BORDER_OUTER_COLOR = new Color(
         69, 47, 173);

   private static final Color NORMAL_CONTENTS_HOLE_FACE = new Color(38, 41, 68);

   private static final Color DISABLED_CONTENTS_HOLE_FACE = new Color(50, 50,
         50);

   private static final Color NORMAL_ENTRY_TEXT_BG_COLOR_FACE = new Color(140,
         144, 174);

   private static final Color FOCUSED_ENTRY_TEXT_BG_COLOR_FACE = new Color(180,
         166, 228);

   private static final Color DISABLED_ENTRY_TEXT_BG_COLOR_FACE = new Color(167,
         167, 167);

   private static final Color NORMAL_ENTRY_TEXT_BG_COLOR_BORDER_COLOR = new Color(
         93, 98, 137);

   private static final Color DISABLED_ENTRY_TEXT_BG_COLOR_BORDER_COLOR = new Color(
         130, 130, 130);

   private static final Color FOCUSED_ENTRY_TEXT_BG_COLOR_BORDER_INNER_COLOR = new Color(
         157, 145, 201);

   /**
    * Eight rows indexed by state & 7: rows 0–3 use the normal or focused families, rows 4–7 the
    * grey disabled family, and odd rows take focused colours at least for their borders. Within a
    * row, entries 0–6 are the seven top bevel lines, 7 the face, 8–11 the four bottom bevel lines,
    * 12 the outer border ring, 13 the second ring and 14 the bottom edge line. Rows 2, 3, 6 and 7
    * have bit 2 set and use lighter or actioned colours for entries 12–14.
    */
   private static final Color[][] PLATE_COLOR = new Color[][] {
         {
               NORMAL_HIGHLIGHT[0], NORMAL_HIGHLIGHT[1], NORMAL_HIGHLIGHT[2],
               NORMAL_HIGHLIGHT[3], NORMAL_HIGHLIGHT[4], NORMAL_HIGHLIGHT[5],
               NORMAL_HIGHLIGHT[6],
               NORMAL_FACE,
               NORMAL_SHADOW[0], NORMAL_SHADOW[1], NORMAL_SHADOW[2],
               NORMAL_SHADOW[3], NORMAL_SHADOW[5],
               new Color(97, 98, 137),
               NORMAL_SHADOW[4]
         },

         {
               FOCUSED_HIGHLIGHT[0], FOCUSED_HIGHLIGHT[1],
               FOCUSED_HIGHLIGHT[2], FOCUSED_HIGHLIGHT[3],
               FOCUSED_HIGHLIGHT[4], FOCUSED_HIGHLIGHT[5],
               FOCUSED_HIGHLIGHT[6],
               FOCUSED_FACE,
               FOCUSED_SHADOW[0], FOCUSED_SHADOW[1], FOCUSED_SHADOW[2],
               FOCUSED_SHADOW[3], FOCUSED_SHADOW[5],
               new Color(132, 116, 192),
               FOCUSED_SHADOW[4]
         },

         {
               NORMAL_HIGHLIGHT[0], NORMAL_HIGHLIGHT[1], NORMAL_HIGHLIGHT[2],
               NORMAL_HIGHLIGHT[3], NORMAL_HIGHLIGHT[4], NORMAL_HIGHLIGHT[5],
               NORMAL_HIGHLIGHT[6],
               NORMAL_FACE,
               NORMAL_SHADOW[0], NORMAL_SHADOW[1], NORMAL_SHADOW[2],
               NORMAL_SHADOW[3], NORMAL_SHADOW[5],
               NORMAL_HIGHLIGHT[0],
               NORMAL_HIGHLIGHT[0]
         },

         {
               FOCUSED_HIGHLIGHT[0], FOCUSED_HIGHLIGHT[1],
               FOCUSED_HIGHLIGHT[2], FOCUSED_HIGHLIGHT[3],
               FOCUSED_HIGHLIGHT[4], FOCUSED_HIGHLIGHT[5],
               FOCUSED_HIGHLIGHT[6],
               FOCUSED_FACE,
               FOCUSED_SHADOW[0], FOCUSED_SHADOW[1], FOCUSED_SHADOW[2],
               FOCUSED_SHADOW[3],
               FOCUSED_ACTIONED_BORDER_OUTER_COLOR,
               FOCUSED_ACTIONED_BORDER_COLOR,
               FOCUSED_ACTIONED_BORDER_COLOR
         },

         {
               DISABLED_HIGHLIGHT[0], DISABLED_HIGHLIGHT[1],
               DISABLED_HIGHLIGHT[2], DISABLED_HIGHLIGHT[3],
               DISABLED_HIGHLIGHT[4], DISABLED_HIGHLIGHT[5],
               DISABLED_HIGHLIGHT[6],
               DISABLED_FACE,
               DISABLED_SHADOW[0], DISABLED_SHADOW[1], DISABLED_SHADOW[2],
               DISABLED_SHADOW[3], DISABLED_SHADOW[5],
               new Color(111, 111, 111),
               DISABLED_SHADOW[4]
         },

         {
               DISABLED_HIGHLIGHT[0], DISABLED_HIGHLIGHT[1],
               DISABLED_HIGHLIGHT[2], DISABLED_HIGHLIGHT[3],
               DISABLED_HIGHLIGHT[4], DISABLED_HIGHLIGHT[5],
               DISABLED_HIGHLIGHT[6],
               DISABLED_FACE,
               DISABLED_SHADOW[0], DISABLED_SHADOW[1], DISABLED_SHADOW[2],
               DISABLED_SHADOW[3],
               FOCUSED_SHADOW[5],
               new Color(132, 116, 192),
               FOCUSED_SHADOW[4]
         },

         {
               DISABLED_HIGHLIGHT[0], DISABLED_HIGHLIGHT[1],
               DISABLED_HIGHLIGHT[2], DISABLED_HIGHLIGHT[3],
               DISABLED_HIGHLIGHT[4], DISABLED_HIGHLIGHT[5],
               DISABLED_HIGHLIGHT[6],
               DISABLED_FACE,
               DISABLED_SHADOW[0], DISABLED_SHADOW[1], DISABLED_SHADOW[2],
               DISABLED_SHADOW[3], DISABLED_SHADOW[5],
               DISABLED_HIGHLIGHT[0],
               DISABLED_HIGHLIGHT[0]
         },

         {
               DISABLED_HIGHLIGHT[0], DISABLED_HIGHLIGHT[1],
               DISABLED_HIGHLIGHT[2], DISABLED_HIGHLIGHT[3],
               DISABLED_HIGHLIGHT[4], DISABLED_HIGHLIGHT[5],
               DISABLED_HIGHLIGHT[6],
               DISABLED_FACE,
               DISABLED_SHADOW[0], DISABLED_SHADOW[1], DISABLED_SHADOW[2],
               DISABLED_SHADOW[3],
               FOCUSED_ACTIONED_BORDER_OUTER_COLOR,
               FOCUSED_ACTIONED_BORDER_COLOR,
               FOCUSED_ACTIONED_BORDER_COLOR
         }
   };

   /**
    * Contents-hole colours: entry 0 fills the sunken area and entry 1 outlines it; rows 0–3 share
    * the normal pair and rows 4–7 the disabled pair.
    */
   private static final Color[][] CHOLE_COLOR = new Color[][] {

         {
               NORMAL_CONTENTS_HOLE_FACE, NORMAL_SHADOW[5]
         },

         {
               NORMAL_CONTENTS_HOLE_FACE, NORMAL_SHADOW[5]
         },

         {
               NORMAL_CONTENTS_HOLE_FACE, NORMAL_SHADOW[5]
         },

         {
               NORMAL_CONTENTS_HOLE_FACE, NORMAL_SHADOW[5]
         },

         {
               DISABLED_CONTENTS_HOLE_FACE, DISABLED_SHADOW[5]
         },

         {
               DISABLED_CONTENTS_HOLE_FACE, DISABLED_SHADOW[5]
         },

         {
               DISABLED_CONTENTS_HOLE_FACE, DISABLED_SHADOW[5]
         },

         {
               DISABLED_CONTENTS_HOLE_FACE, DISABLED_SHADOW[5]
         }
   };

   /**
    * Rows 1 and 3 alone carry a third entry, the inner focus ring; renderEntryTextBackground reads
    * index 2 only for exactly those two rows.
    */
   private static final Color[][] ENTRY_TEXT_BG_COLOR = new Color[][] {

         {
               NORMAL_ENTRY_TEXT_BG_COLOR_FACE,
               NORMAL_ENTRY_TEXT_BG_COLOR_BORDER_COLOR
         },

         {
               FOCUSED_ENTRY_TEXT_BG_COLOR_FACE,
               NORMAL_ENTRY_TEXT_BG_COLOR_BORDER_COLOR,
               FOCUSED_ENTRY_TEXT_BG_COLOR_BORDER_INNER_COLOR
         },

         {
               NORMAL_ENTRY_TEXT_BG_COLOR_FACE,
               NORMAL_ENTRY_TEXT_BG_COLOR_BORDER_COLOR
         },

         {
               FOCUSED_ENTRY_TEXT_BG_COLOR_FACE,
               NORMAL_ENTRY_TEXT_BG_COLOR_BORDER_COLOR,
               FOCUSED_ENTRY_TEXT_BG_COLOR_BORDER_INNER_COLOR
         },

         {
               DISABLED_ENTRY_TEXT_BG_COLOR_FACE,
               DISABLED_ENTRY_TEXT_BG_COLOR_BORDER_COLOR
         },

         {
               DISABLED_ENTRY_TEXT_BG_COLOR_FACE,
               DISABLED_ENTRY_TEXT_BG_COLOR_BORDER_COLOR
         },

         {
               DISABLED_ENTRY_TEXT_BG_COLOR_FACE,
               DISABLED_ENTRY_TEXT_BG_COLOR_BORDER_COLOR
         },

         {
               DISABLED_ENTRY_TEXT_BG_COLOR_FACE,
               DISABLED_ENTRY_TEXT_BG_COLOR_BORDER_COLOR
         }
   };

   /**
    * Selection-box colours, six per row; rows with bit 2 set swap the light and dark entries and
    * use a different fill at index 2 from the rows without it.
    */
   private static final Color[][] SHOLE_COLOR = new Color[][] {

         {
               new Color(186, 189, 206),
               new Color(186, 189, 206),
               NORMAL_SHADOW[5],
               new Color(159, 164, 187),
               new Color(50, 55, 82),
               new Color(43, 47, 73)
         },

         {
               new Color(186, 189, 206),
               new Color(186, 189, 206),
               NORMAL_SHADOW[5],
               new Color(159, 164, 187),
               new Color(50, 55, 82),
               new Color(43, 47, 73)
         },

         {
               new Color(43, 47, 73),
               new Color(43, 47, 73),
               new Color(243, 241, 151),
               new Color(50, 55, 82),
               new Color(159, 164, 187),
               new Color(186, 189, 206)
         },

         {
               new Color(43, 47, 73),
               new Color(43, 47, 73),
               new Color(243, 241, 151),
               new Color(50, 55, 82),
               new Color(159, 164, 187),
               new Color(186, 189, 206)
         },

         {
               new Color(135, 135, 135),
               new Color(135, 135, 135),
               DISABLED_SHADOW[5],
               new Color(113, 113, 113),
               new Color(63, 63, 63),
               new Color(48, 48, 48)
         },

         {
               new Color(135, 135, 135),
               new Color(135, 135, 135),
               DISABLED_SHADOW[5],
               new Color(113, 113, 113),
               new Color(63, 63, 63),
               new Color(48, 48, 48)
         },

         {
               new Color(48, 48, 48),
               new Color(48, 48, 48),
               new Color(243, 241, 151),
               new Color(63, 63, 63),
               new Color(113, 113, 113),
               new Color(135, 135, 135)
         },

         {
               new Color(48, 48, 48),
               new Color(48, 48, 48),
               new Color(243, 241, 151),
               new Color(63, 63, 63),
               new Color(113, 113, 113),
               new Color(135, 135, 135)
         }
   };

   /**
    * Range bubble colours: 0 leading edge, 1 face (also used for the two cross edges), 2 unused by
    * renderRangeBar, 3 trailing shadow edge, 4 grip marks.
    */
   private static final Color[][] RANGE_BAR_COLOR = new Color[][] {

         {
               NORMAL_HIGHLIGHT[3], NORMAL_FACE, NORMAL_SHADOW[5],
               NORMAL_SHADOW[1], NORMAL_SHADOW[5]
         },

         {
               FOCUSED_HIGHLIGHT[2], FOCUSED_HIGHLIGHT[5], NORMAL_SHADOW[5],
               FOCUSED_SHADOW[3], NORMAL_SHADOW[5]
         },

         {
               NORMAL_HIGHLIGHT[3], NORMAL_FACE, NORMAL_SHADOW[5],
               NORMAL_SHADOW[1], NORMAL_SHADOW[5]
         },

         {
               FOCUSED_HIGHLIGHT[2], FOCUSED_HIGHLIGHT[5], NORMAL_SHADOW[5],
               FOCUSED_SHADOW[3], NORMAL_SHADOW[5]
         },

         {
               DISABLED_HIGHLIGHT[1], DISABLED_FACE, DISABLED_SHADOW[5],
               DISABLED_SHADOW[1], DISABLED_SHADOW[5]
         },

         {
               DISABLED_HIGHLIGHT[1], DISABLED_FACE, DISABLED_SHADOW[5],
               DISABLED_SHADOW[1], DISABLED_SHADOW[5]
         },

         {
               DISABLED_HIGHLIGHT[1], DISABLED_FACE, DISABLED_SHADOW[5],
               DISABLED_SHADOW[1], DISABLED_SHADOW[5]
         },

         {
               DISABLED_HIGHLIGHT[1], DISABLED_FACE, DISABLED_SHADOW[5],
               DISABLED_SHADOW[1], DISABLED_SHADOW[5]
         }
   };

   /**
    * One colour per state row for the plus, minus and arrow marks drawn by renderRangeMark.
    */
   private static final Color[] RANGE_SYMBOL_COLOR = new Color[] {
         NORMAL_SHADOW[5], NORMAL_SHADOW[5], NORMAL_SHADOW[5],
         NORMAL_SHADOW[5], DISABLED_SHADOW[5], DISABLED_SHADOW[5],
         DISABLED_SHADOW[5], DISABLED_SHADOW[5]
   };

   private static final Color RANGE_RAIL_COLOR = new Color(50, 50, 50);

   private static final Color CARET_COLOR = new Color(230, 230, 230);

   /**
    * True only when the background mode is 1 and the background colour has full alpha (255); any
    * other mode or a translucent colour counts as not opaque. A null argument throws
    * NullPointerException before anything is read.
    */
   public static boolean isOpaque(HVisible v) {
      if (v == null)
         throw new NullPointerException();
      return ((v.getBackgroundMode() == 1) && v
            .getBackground().getAlpha() == 255);
   }

   /**
    * Draws the plate's bevelled interior without borders: seven one-pixel gradient lines from y+2
    * to y+8, the face from y+9, then four shadow lines at y+h-6 to y+h-3, all spanning x+2 to
    * x+w-3 so that the two border rings drawn by renderBorder stay clear.
    */
   public static void renderPlate(Graphics g, Rectangle b, int state) {
      int colindex = state & 7;
      int i;

      // Stops with i == 7, so the next lookup picks entry 7 (the face) and the post-increment
      // leaves i at 8 for the shadow loop.
      for (i = 0; i < 7; i++) {
         g.setColor(PLATE_COLOR[colindex][i]);
         g.drawLine(b.x + 2, b.y + i + 2, b.x + b.width - 3,
               b.y + i + 2);
      }
      g.setColor(PLATE_COLOR[colindex][i++]);
      // The face is h-14 rows tall. With h = 40 it covers y+9 to y+34, and the first shadow line,
      // at y+40-6 = y+34, lands on its last row.
      g.fillRect(b.x + 2, b.y + 9, b.width - 4, b.height - 14);
      // i runs 8 to 11, so y+h-(14-i) gives the offsets h-6, h-5, h-4 and h-3; entry 12 and above
      // are not touched here.
      for (; i < 12; i++) {
         g.setColor(PLATE_COLOR[colindex][i]);
         g.drawLine(b.x + 2, b.y + b.height - (14 - i), b.x
               + b.width - 3, b.y + b.height - (14 - i));
      }
   }

   /**
    * Paints r minus hole as up to four rectangles: full-height strips left and right of the hole,
    * then top and bottom strips limited to the hole's width. With r = (0,0,100,50) and hole =
    * (10,10,80,30) it fills (0,0,10,50), (90,0,10,50), (10,0,80,10) and (10,40,80,10). Each strip
    * is drawn only when r extends past the hole on that side.
    */
   private static void fillRectWithHole(Graphics g, Rectangle r, Rectangle hole) {
      if (r.x < hole.x)
         g.fillRect(r.x, r.y, hole.x - r.x, r.height);
      if (r.x + r.width > hole.x + hole.width)
         g.fillRect(hole.x + hole.width, r.y, (r.x + r.width)
               - (hole.x + hole.width), r.height);
      if (r.y < hole.y)
         g.fillRect(hole.x, r.y, hole.width, hole.y - r.y);
      if (r.y + r.height > hole.y + hole.height)
         g.fillRect(hole.x, hole.y + hole.height, hole.width,
               (r.y + r.height) - (hole.y + hole.height));
   }

   /**
    * Same layout as the three-argument renderPlate, but when hole == 1 it leaves the contents
    * rectangle (b shrunk by insets) unpainted, so content already drawn there or the area behind
    * it stays visible.
    */
   public static void renderPlate(Graphics g, Rectangle b, int state,
         int hole, Insets insets) {
      int i = 0;
      int colindex = state & 7;
      Rectangle contents = new Rectangle(b.x + insets.left, b.y + insets.top,
            b.width - (insets.left + insets.right), b.height
                  - (insets.top + insets.bottom));

      for (; i < 7;) {
         g.setColor(PLATE_COLOR[colindex][i]);
         // Gradient lines that reach the contents' top edge are split into a left piece ending at
         // contents.x-1 and a right piece starting at the contents' right edge; lines above
         // contents.y stay whole.
         if ((hole == 1) && (b.y + i + 2 >= contents.y)) {
            g.drawLine(b.x + 2, b.y + i + 2, contents.x - 1, b.y + i + 2);
            g.drawLine(contents.x + contents.width, b.y + i + 2, b.x + b.width
                  - 3, b.y + i + 2);
         } else {
            g.drawLine(b.x + 2, b.y + i + 2, b.x + b.width - 3, b.y + i + 2);
         }
         i++;
      }
      g.setColor(PLATE_COLOR[colindex][i++]);
      if (hole == 1) {

         // The left and right face strips run from x+2 and from the contents' right edge. Each is
         // two pixels narrower than its inset, so both stop at the same columns as the gradient
         // lines (x+2 to x+w-3).
         g.fillRect(b.x + 2, b.y + 9, insets.left - 2, b.height - 14);
         g.fillRect(contents.x + contents.width, b.y + 9, insets.right - 2,
               b.height - 14);

         // Face band between y+9 and the top of the contents. With a top inset of 12
         // (INSETS_PLATE_TEXT), this band is 3 rows tall; with a top inset of 9 or less, nothing
         // is drawn here.
         if (contents.y > b.y + 9) {
            g.fillRect(b.x + insets.left, b.y + 9, contents.width, contents.y
                  - (b.y + 9));
         }

         // Face band under the contents with height insets.bottom - 5. A bottom inset of 12 fills
         // from y+h-12 to y+h-6, where the shadow lines begin.
         if ((contents.y + contents.height) < (b.y + b.height - 5)) {
            g.fillRect(b.x + insets.left, contents.y + contents.height,
                  contents.width, insets.bottom - 5);
         }
      } else {
         g.fillRect(b.x + 2, b.y + 9, b.width - 4, b.height - 14);
      }
      // i resumes at 8 after the face, exactly as in the unholed variant.
      for (; i < 12;) {
         g.setColor(PLATE_COLOR[colindex][i]);
         g.drawLine(b.x + 2, b.y + b.height - (14 - i), b.x + b.width - 3, b.y
               + b.height - (14 - i));
         i++;
      }
   }

   /**
    * Draws two nested one-pixel rings with entries 12 and 13, adds a third ring in the actioned
    * inner colour when bit 2 of state is set, then draws the bottom edge line (entry 14) over the
    * second ring's bottom side. It is meant to surround a plate from renderPlate, which starts two
    * pixels in.
    */
   public static void renderBorder(Graphics g, Rectangle b, int state) {
      int colindex = state & 7;

      g.setColor(PLATE_COLOR[colindex][12]);
      g.drawRect(b.x, b.y, b.width - 1, b.height - 1);
      g.setColor(PLATE_COLOR[colindex][13]);
      g.drawRect(b.x + 1, b.y + 1, b.width - 3, b.height - 3);
      // Bit 2 chooses the rows 2, 3, 6 and 7, whose entries 13 and 14 are the lighter actioned
      // colours.
      if ((state & 2) != 0) {

         g.setColor(LookRenderer.FOCUSED_ACTIONED_BORDER_INNER_COLOR);
         g.drawRect(b.x + 2, b.y + 2, b.width - 5, b.height - 5);
      }
      g.setColor(PLATE_COLOR[colindex][14]);
      g.drawLine(b.x + 1, b.y + b.height - 2, b.x + b.width - 2, b.y
            + b.height - 2);
   }

   /**
    * Like renderBorder, except that when bit 2 is set the second and focus rings start at x+20.
    * The 19-pixel column at x+1..x+19 is then drawn with the colours of the same state without bit
    * 2, which matches the 25-pixel left inset of INSETS_TOGGLE.
    */
   public static void renderToggleBorder(Graphics g, Rectangle b, int state) {
      int colindex = state & 7;

      g.setColor(PLATE_COLOR[colindex][12]);
      g.drawRect(b.x, b.y, b.width - 1, b.height - 1);

      // Without bit 2, the border is the plain two-ring form with the bottom edge line, with no
      // extra focus ring.
      if ((state & 2) == 0) {
         g.setColor(PLATE_COLOR[colindex][13]);
         g.drawRect(b.x + 1, b.y + 1, b.width - 3, b.height - 3);
         g.setColor(PLATE_COLOR[colindex][14]);
         g.drawLine(b.x + 1, b.y + b.height - 2, b.x + b.width - 2, b.y
               + b.height - 2);
      } else {
         g.setColor(PLATE_COLOR[colindex][13]);
         g.drawRect(b.x + 20, b.y + 1, b.width - 22, b.height - 3);

         g.setColor(LookRenderer.FOCUSED_ACTIONED_BORDER_INNER_COLOR);
         g.drawRect(b.x + 21, b.y + 2, b.width - 24, b.height - 5);

         // colindex - 2 clears bit 2; this branch runs only when bit 2 is set, so colindex is at
         // least 2 and the index stays within the table.
         g.setColor(PLATE_COLOR[colindex - 2][13]);
         g.drawRect(b.x + 1, b.y + 1, 18, b.height - 3);
         g.setColor(PLATE_COLOR[colindex - 2][14]);
         g.drawLine(b.x + 1, b.y + b.height - 2, b.x + 19, b.y + b.height - 2);
      }
   }

   /**
    * Paints the text box tb inside an entry widget: the interior (tb shrunk by one pixel) in entry
    * 0, the outline in entry 1, and an inner ring in entry 2 for focused, enabled states. With
    * hole == 1 the contents area of b, not of tb, is left unfilled.
    */
   public static void renderEntryTextBackground(Graphics g, Rectangle b,
         Rectangle tb, int state, int hole, Insets insets) {
      int colindex = state & 7;

      g.setColor(ENTRY_TEXT_BG_COLOR[colindex][0]);
      if (hole == 1) {
         fillRectWithHole(g, new Rectangle(tb.x + 1, tb.y + 1, tb.width - 2,
               tb.height - 2), new Rectangle(b.x + insets.left, b.y + insets.top,
               b.width - (insets.left + insets.right), b.height
                     - (insets.top + insets.bottom)));
      } else {
         g.fillRect(tb.x + 1, tb.y + 1, tb.width - 2, tb.height - 2);
      }
      g.setColor(ENTRY_TEXT_BG_COLOR[colindex][1]);
      g.drawRect(tb.x, tb.y, tb.width - 1, tb.height - 1);
      // state & 7 is 1 or 3 only when bit 1 is set and bit 4 is clear; those are the only rows of
      // ENTRY_TEXT_BG_COLOR with a third entry.
      if (((state & 1) != 0)
            && ((state & 4) == 0)) {
         g.setColor(ENTRY_TEXT_BG_COLOR[colindex][2]);
         g.drawRect(tb.x + 1, tb.y + 1, tb.width - 3, tb.height - 3);
      }
   }

   /**
    * Draws a fixed-size selection box at offsets 4–15 across and 4–12 down from b's corner. It
    * uses SHOLE entries 0, 1, 2 and 5; b's width and height are ignored.
    */
   public static void renderSelectionHole(Graphics g, Rectangle b, int state) {
      int colindex = state & 7;

      // Entry 0 marks the single top-right pixel, and entry 1 draws the rest of the top edge from
      // x+5 to x+14.
      g.setColor(SHOLE_COLOR[colindex][0]);
      g.drawLine(b.x + 15, b.y + 4, b.x + 15, b.y + 4);

      g.setColor(SHOLE_COLOR[colindex][1]);
      g.drawLine(b.x + 5, b.y + 4, b.x + 14, b.y + 4);

      g.setColor(SHOLE_COLOR[colindex][2]);
      // The fill and the left and right edges share entry 2. The bottom line drawn next in entry 5
      // then covers row y+12 between those edges.
      g.fillRect(b.x + 5, b.y + 5, 10, 7);

      g.drawLine(b.x + 4, b.y + 4, b.x + 4, b.y + 12);

      g.drawLine(b.x + 15, b.y + 5, b.x + 15, b.y + 12);

      g.setColor(SHOLE_COLOR[colindex][5]);
      g.drawLine(b.x + 5, b.y + 12, b.x + 14, b.y + 12);

   }

   /**
    * Draws a range control's plate in three passes along the orientation, then the borders, then
    * delegates the end marks to renderRangeMark. Orientations 2 and 3 draw the bevel as vertical
    * lines on the left and right sides; every other value draws horizontal lines at the top and
    * bottom.
    */
   public static void renderRangePlate(Graphics g, Rectangle b, int state,
         int mark, int orientation, int hole, Insets insets) {
      int colindex = state & 7;

      // Highlight bevel: entries 0, 3 and 5 as three lines two to four pixels inside the edge.
      switch (orientation) {
         case 2:
         case 3:
            g.setColor(PLATE_COLOR[colindex][0]);
            g.drawLine(b.x + 2, b.y + 2, b.x + 2, b.y + b.height - 3);
            g.setColor(PLATE_COLOR[colindex][3]);
            g.drawLine(b.x + 3, b.y + 2, b.x + 3, b.y + b.height - 3);
            g.setColor(PLATE_COLOR[colindex][5]);
            g.drawLine(b.x + 4, b.y + 2, b.x + 4, b.y + b.height - 3);
            break;

         default:
            g.setColor(PLATE_COLOR[colindex][0]);
            g.drawLine(b.x + 2, b.y + 2, b.x + b.width - 3, b.y + 2);
            g.setColor(PLATE_COLOR[colindex][3]);
            g.drawLine(b.x + 2, b.y + 3, b.x + b.width - 3, b.y + 3);
            g.setColor(PLATE_COLOR[colindex][5]);
            g.drawLine(b.x + 2, b.y + 4, b.x + b.width - 3, b.y + 4);
            break;
      }

      // Face fill, entry 7. With hole == 1 the plate area outside the contents rectangle is filled
      // through fillRectWithHole.
      switch (orientation) {
         case 2:
         case 3:
            g.setColor(PLATE_COLOR[colindex][7]);
            if (hole == 1) {
               fillRectWithHole(g, new Rectangle(b.x + 2, b.y + 5,
                     b.width - 4, b.height - 10), new Rectangle(b.x
                     + insets.left, b.y + insets.top, b.width
                     - (insets.left + insets.right), b.height
                     - (insets.top + insets.bottom)));
            } else {
               // Without a hole, the vertical form fills between the highlight columns (ending at
               // x+4) and the shadow columns (starting at x+w-5).
               g.fillRect(b.x + 5, b.y + 2, b.width - 10, b.height - 4);
            }
            break;

         default:
            g.setColor(PLATE_COLOR[colindex][7]);
            if (hole == 1) {
               fillRectWithHole(g, new Rectangle(b.x + 2, b.y + 5,
                     b.width - 4, b.height - 10), new Rectangle(b.x
                     + insets.left, b.y + insets.top, b.width
                     - (insets.left + insets.right), b.height
                     - (insets.top + insets.bottom)));
            } else {
               g.fillRect(b.x + 2, b.y + 5, b.width - 4, b.height - 10);
            }
            break;
      }

      // Shadow bevel: entries 8, 9 and 11 as the three lines nearest the far edge, mirroring the
      // highlight pass.
      switch (orientation) {
         case 2:
         case 3:
            g.setColor(PLATE_COLOR[colindex][8]);
            g.drawLine(b.x + b.width - 5, b.y + 2, b.x + b.width - 5,
                  b.y + b.height - 3);
            g.setColor(PLATE_COLOR[colindex][9]);
            g.drawLine(b.x + b.width - 4, b.y + 2, b.x + b.width - 4,
                  b.y + b.height - 3);
            g.setColor(PLATE_COLOR[colindex][11]);
            g.drawLine(b.x + b.width - 3, b.y + 2, b.x + b.width - 3,
                  b.y + b.height - 3);
            break;

         default:
            g.setColor(PLATE_COLOR[colindex][8]);
            g.drawLine(b.x + 2, b.y + b.height - 5, b.x + b.width - 3,
                  b.y + b.height - 5);
            g.setColor(PLATE_COLOR[colindex][9]);
            g.drawLine(b.x + 2, b.y + b.height - 4, b.x + b.width - 3,
                  b.y + b.height - 4);
            g.setColor(PLATE_COLOR[colindex][11]);
            g.drawLine(b.x + 2, b.y + b.height - 3, b.x + b.width - 3,
                  b.y + b.height - 3);
            break;
      }

      g.setColor(PLATE_COLOR[colindex][12]);
      g.drawRect(b.x, b.y, b.width - 1, b.height - 1);

      g.setColor(PLATE_COLOR[colindex][13]);
      g.drawRect(b.x + 1, b.y + 1, b.width - 3, b.height - 3);

      // For bit-2 states, a third ring is drawn in the second-ring colour (entry 13), not the
      // actioned inner colour that renderBorder uses.
      if ((state & 2) != 0) {
         g.drawRect(b.x + 2, b.y + 2, b.width - 5, b.height - 5);
      }

      g.setColor(PLATE_COLOR[colindex][14]);
      // The edge line goes on the right side for orientations 2 and 3, and on the bottom for the
      // others.
      switch (orientation) {
         case 2:
         case 3:
            g.drawLine(b.x + b.width - 2, b.y + 1, b.x + b.width - 2, b.y
                  + b.height - 2);
            break;

         default:
            g.drawLine(b.x + 1, b.y + b.height - 2, b.x + b.width - 2, b.y
                  + b.height - 2);
            break;
      }

      // The mark area is the plate shortened by six pixels at each end of its length axis, so the
      // end marks sit inside the bevel.
      Rectangle mb = null;
      switch (orientation) {
         case 2:
         case 3:
            mb = new Rectangle(b.x, b.y + 6, b.width, b.height - 12);
            break;

         default:
            mb = new Rectangle(b.x + 6, b.y, b.width - 12, b.height);
            break;
      }

      if (mb != null) {
         renderRangeMark(g, mb, state, mark, orientation);
      }
   }

   public static void renderRangeRail(Graphics g, Rectangle b, int state) {
      int colindex = state & 7;
      g.setColor(RANGE_RAIL_COLOR);
      g.fillRect(b.x + 1, b.y + 1, b.width - 2, b.height - 2);
      g.setColor(CHOLE_COLOR[colindex][1]);
      g.drawRect(b.x, b.y, b.width - 1, b.height - 1);
   }

   /**
    * Draws the two end symbols of a range control in RANGE_SYMBOL_COLOR. mark 1 gives a pair of
    * arrowheads; any other value gives a minus bar at one end and a plus (a 9x3 bar crossed by a
    * 3x9 bar) at the other.
    */
   public static void renderRangeMark(Graphics g, Rectangle b, int state,
         int mark, int orientation) {
      int colindex = state & 7;

      g.setColor(RANGE_SYMBOL_COLOR[colindex]);
      switch (mark) {
         default:
            switch (orientation) {
               // Orientations other than 1, 2 and 3: minus on the left, plus centred on x+w-5 at
               // the right end.
               default:
                  g.fillRect(b.x + 1, b.y + b.height / 2 - 1, 9, 3);
                  g.fillRect(b.x + b.width - 9, b.y + b.height / 2 - 1, 9, 3);
                  g.fillRect(b.x + b.width - 6, b.y + b.height / 2 - 4, 3, 9);
                  break;

               // Mirror of the default case: the plus is centred on x+4 at the left end.
               case 1:
                  g.fillRect(b.x + b.width - 9, b.y + b.height / 2 - 1, 9, 3);
                  g.fillRect(b.x, b.y + b.height / 2 - 1, 9, 3);
                  g.fillRect(b.x + 3, b.y + b.height / 2 - 4, 3, 9);
                  break;

               // Vertical: minus bar at the top (y+3..y+5), plus centred on y+h-5 at the bottom.
               case 2:
                  g.fillRect(b.x + b.width / 2 - 4, b.y + 3, 9, 3);
                  g.fillRect(b.x + b.width / 2 - 4, b.y + b.height - 6, 9, 3);
                  g.fillRect(b.x + b.width / 2 - 1, b.y + b.height - 9, 3, 9);
                  break;

               // Vertical, reversed: plus centred on y+4 at the top, minus at the bottom.
               case 3:
                  g.fillRect(b.x + b.width / 2 - 4, b.y + b.height - 6, 9, 3);
                  g.fillRect(b.x + b.width / 2 - 4, b.y + 3, 9, 3);
                  g.fillRect(b.x + b.width / 2 - 1, b.y, 3, 9);
                  break;
            }
            break;

         case 1:
            Polygon p0 = new Polygon();
            Polygon p1 = new Polygon();
            // Orientations 2 and 3 give triangles pointing up and down: each tip is at the box's
            // edge, and each base is 8 pixels wide and 4 pixels inward.
            switch (orientation) {
               case 2:
               case 3:
                  p0.addPoint(b.x + b.width / 2, b.y);
                  p0.addPoint(b.x + b.width / 2 - 4, b.y + 4);
                  p0.addPoint(b.x + b.width / 2 + 4, b.y + 4);
                  p1.addPoint(b.x + b.width / 2, b.y + b.height);
                  p1.addPoint(b.x + b.width / 2 - 4, b.y + b.height - 4);
                  p1.addPoint(b.x + b.width / 2 + 4, b.y + b.height - 4);
                  break;

               // Horizontal: each tip sits at the left or right edge, and each base is 5 pixels
               // inward and 10 pixels tall, centred on b.y + b.height/2.
               default:
                  p0.addPoint(b.x, b.y + b.height / 2);
                  p0.addPoint(b.x + 5, b.y + b.height / 2 - 5);
                  p0.addPoint(b.x + 5, b.y + b.height / 2 + 5);
                  p1.addPoint(b.x + b.width - 5, b.y + b.height / 2 - 5);
                  p1.addPoint(b.x + b.width, b.y + b.height / 2);
                  p1.addPoint(b.x + b.width - 5, b.y + b.height / 2 + 5);
                  break;
            }
            g.fillPolygon(p0);
            g.fillPolygon(p1);
            break;
      }
   }

   /**
    * Draws the scroll or slider bubble: the leading edge in entry 0, the face in entry 1 (also
    * used for the two cross edges), the trailing edge in entry 3, and three grip marks in entry 4
    * around the centre.
    */
   public static void renderRangeBar(Graphics g, Rectangle b, int state,
         int orientation) {
      int colindex = state & 7;

      g.setColor(RANGE_BAR_COLOR[colindex][0]);
      switch (orientation) {
         case 2:
         case 3:
            g.drawLine(b.x, b.y + 1, b.x, b.y + b.height - 2);
            break;

         default:
            g.drawLine(b.x + 1, b.y, b.x + b.width - 2, b.y);
            break;
      }

      g.setColor(RANGE_BAR_COLOR[colindex][1]);
      g.fillRect(b.x + 1, b.y + 1, b.width - 2, b.height - 2);

      // The colour is still the face colour from entry 1, so these cross edges blend into the
      // face. Vertical bars get top and bottom lines; horizontal bars get left and right lines.
      switch (orientation) {
         case 2:
         case 3:
            g.drawLine(b.x, b.y, b.x + b.width - 1, b.y);
            g.drawLine(b.x, b.y + b.height - 1, b.x + b.width - 1, b.y
                  + b.height - 1);
            break;

         default:
            g.drawLine(b.x, b.y, b.x, b.y + b.height - 1);
            g.drawLine(b.x + b.width - 1, b.y, b.x + b.width - 1, b.y
                  + b.height - 1);
            break;
      }

      g.setColor(RANGE_BAR_COLOR[colindex][3]);
      switch (orientation) {
         case 2:
         case 3:
            g.drawLine(b.x + b.width - 1, b.y + 1, b.x + b.width - 1, b.y
                  + b.height - 2);
            break;

         default:
            g.drawLine(b.x + 1, b.y + b.height - 1, b.x + b.width - 2, b.y
                  + b.height - 1);
            break;
      }

      // Grip marks sit 6 pixels apart. In the vertical case, 5x2 marks start at c.y-7, c.y-1 and
      // c.y+5, spread evenly around the centre point.
      Point c = new Point(b.x + b.width / 2, b.y + b.height / 2);
      g.setColor(RANGE_BAR_COLOR[colindex][4]);
      switch (orientation) {
         case 2:
         case 3:
            g.fillRect(c.x - 2, c.y - 7, 5, 2);
            g.fillRect(c.x - 2, c.y - 1, 5, 2);
            g.fillRect(c.x - 2, c.y + 5, 5, 2);
            break;

         default:
            g.fillRect(c.x - 7, c.y - 2, 2, 5);
            g.fillRect(c.x - 1, c.y - 2, 2, 5);
            g.fillRect(c.x + 5, c.y - 2, 2, 5);
            break;
      }
   }

   /**
    * Lays out a scroll bar in b and paints it. The rail is b minus 14 pixels at each end of the
    * length axis, leaving room for the arrow marks. The bubble's length and offset are
    * proportional to the range [lower, upper] within [min, max].
    */
   public static void renderScrollBar(Graphics g, Rectangle b, int state,
         int orientation, int min, int max, int lower, int upper) {
      int railx = 0;
      int rail_length = 0;
      Rectangle r = null;

      // Reversed bounds are collapsed instead of rejected, so max < min is treated as an empty
      // range and upper < lower as a zero-width selection.
      if (max < min)
         max = min;
      if (upper < lower)
         upper = lower;

      switch (orientation) {
         case 2:
         case 3:
            rail_length = b.height - 28;
            r = new Rectangle(b.x, b.y + 14, b.width, rail_length);
            break;

         default:
            rail_length = b.width - 28;
            r = new Rectangle(b.x + 14, b.y, rail_length, b.height);
            break;
      }

      int lenbar, barx = 0;
      lenbar = rail_length;
      // When the range is empty or the whole range is visible, the bubble fills the rail and the
      // division below is skipped.
      if ((min == max) || ((lower == min) && (upper == max))) {
         lenbar = rail_length;
         barx = 0;
      } else {
         // The +1 terms treat the bounds as inclusive. Rail 200, min 0, max 99, lower 10, upper
         // 29: 200 * 20 / 100 = 40 pixels, which is above the 20-pixel floor.
         lenbar = rail_length * (upper - lower + 1) / (max - min + 1);
         if (lenbar < LookRenderer.MIN_LENGTH_SCROLLBAR_BUBBLE)
            lenbar = LookRenderer.MIN_LENGTH_SCROLLBAR_BUBBLE;
         // The free rail length is divided across the number of start positions that remain.
         // Continuing the example: (200 - 40) * 10 / (99 - 19) = 160 * 10 / 80 = 20.
         barx = ((rail_length - lenbar) * (lower - min))
               / ((max - min) - (upper - lower));
         // reversed orientations count from the far end of the rail
         if ((orientation == 1) || (orientation == 3)) {
            // Orientations 1 and 3 mirror the offset: 200 - 20 - 40 = 140 in the example.
            barx = rail_length - barx - lenbar;
         }
      }

      Rectangle barr = null;
      switch (orientation) {
         case 2:
         case 3:
            barr = new Rectangle(r.x + 1, r.y + barx, r.width - 2, lenbar);
            break;

         default:
            barr = new Rectangle(r.x + barx, r.y + 1, lenbar, r.height - 2);
            break;
      }

      // Drawing order matters: the marks cover all of b, the rail is then painted over the middle
      // section, and the bubble goes on top of the rail.
      if (r != null && barr != null) {
         renderRangeMark(g, b, state, 1, orientation);
         renderRangeRail(g, r, state);
         renderRangeBar(g, barr, state, orientation);
      }
   }

   /**
    * Draws a list frame: a top highlight line, a two-pixel face border, a sunken item area ib, and
    * a 13-pixel strip rb for a scroll bar, placed on the right for orientations 2 and 3 and at the
    * bottom otherwise. Frame and area positions are computed from the origin and b's width and
    * height.
    */
   public static void renderListFrame(Graphics g, Rectangle b, int state,
         int orientation, int hole, Insets insets) {
      int colindex = state & 7;

      g.setColor(PLATE_COLOR[colindex][0]);
      g.drawLine(2, 2, b.width - 3, 2);
      g.setColor(PLATE_COLOR[colindex][7]);
      g.drawRect(2, 3, b.width - 5, b.height - 6);
      g.drawRect(3, 4, b.width - 7, b.height - 8);

      Rectangle ib = null;
      Rectangle rb = null;
      switch (orientation) {
         case 2:
         case 3:
            // For a width of 100: ib = (4, 5, 78, h-9) ends at column 81, the separator falls at
            // 82, and rb = (83, 5, 13, h-9) reaches column 95, inside the 4-pixel frame.
            ib = new Rectangle(4, 5, b.width - 8 - 14, b.height - 9);
            rb = new Rectangle(b.width - 4 - 13, 5, 13, b.height - 9);
            g.setColor(RANGE_BAR_COLOR[colindex][3]);
            g.drawLine(rb.x - 1, rb.y, rb.x - 1, rb.y + rb.height - 1);
            break;

         // Horizontal layout: the strip takes the bottom 13 rows, with a separator in the bubble's
         // leading-edge colour one row above it.
         default:
            ib = new Rectangle(4, 5, b.width - 8, b.height - 9 - 14);
            rb = new Rectangle(4, b.height - 4 - 13, b.width - 8, 13);
            g.setColor(RANGE_BAR_COLOR[colindex][0]);
            g.drawLine(rb.x, rb.y - 1, rb.x + rb.width - 1, rb.y - 1);
            break;
      }

      // The item area is filled in the hole colour, one pixel in from its outline, with the
      // contents rectangle skipped when hole == 1. The outline is then drawn in the hole border
      // colour.
      if (ib != null) {
         g.setColor(CHOLE_COLOR[colindex][0]);
         if (hole == 1) {
            fillRectWithHole(g, new Rectangle(ib.x + 1, ib.y + 1,
                  ib.width - 2, ib.height - 2), new Rectangle(b.x + insets.left,
                  b.y + insets.top, b.width - (insets.left + insets.right),
                  b.height - (insets.top + insets.bottom)));
         } else {
            g.fillRect(ib.x + 1, ib.y + 1, ib.width - 2, ib.height - 2);
         }
         g.setColor(CHOLE_COLOR[colindex][1]);
         g.drawRect(ib.x, ib.y, ib.width - 1, ib.height - 1);
      }

      // The strip is only filled with the plate face here; its scroll bar is drawn separately.
      if (rb != null) {
         g.setColor(PLATE_COLOR[colindex][7]);
         g.fillRect(rb.x, rb.y, rb.width, rb.height);
      }

   }

   public static void renderCaret(Graphics g, Rectangle c) {
      g.setColor(CARET_COLOR);
      g.fillRect(c.x, c.y, c.width, c.height);
   }

   /**
    * Fills the area inside the component's own insets with its background colour, but only in
    * background mode 1; other modes paint nothing. The fill is clipped to the intersection of that
    * area with the bounding box of the existing clip, and the clip is restored afterwards. A null
    * component throws NullPointerException.
    */
   public static void fillBackgroud(Graphics g, HVisible v) {
      if (v == null)
         throw new NullPointerException();

      if (v.getBackgroundMode() == 1) {
         HScene scene = getScene(v);
         // The composite switch applies only when the component sits inside an HScene whose
         // background mode is 0. In that case AlphaComposite.Src writes the colour with its own
         // alpha instead of blending it over what is already drawn.
         boolean transparent = (scene != null)
               && (scene.getBackgroundMode() == 0);
         AlphaComposite orgComposite = null;
         if (transparent) {
            // These casts need g to be a Graphics2D whose current composite is an AlphaComposite;
            // the saved composite is put back after the fill.
            orgComposite = (AlphaComposite) ((Graphics2D) g).getComposite();
            ((Graphics2D) g).setComposite(AlphaComposite.Src);
         }
         // The area is in the component's own coordinates: the origin is moved to (insets.left,
         // insets.top) and both insets are taken off the bounds' size, so a 100x50 component with
         // insets of 6 gives (6, 6, 88, 38).
         Insets insets = v.getLook().getInsets(v);
         Rectangle vBounds = new Rectangle(v.getBounds());
         vBounds.x = insets.left;
         vBounds.y = insets.top;
         vBounds.width -= (insets.left + insets.right);
         vBounds.height -= (insets.top + insets.bottom);
         Shape clip = g.getClip();
         if (clip == null) {
            g.setClip(vBounds);
         } else {
            g.setClip(vBounds.intersection(clip.getBounds()));
         }
         g.setColor(v.getBackground());
         g.fillRect(vBounds.x, vBounds.y, vBounds.width, vBounds.height);
         g.setClip(clip);
         if (transparent) {
            ((Graphics2D) g).setComposite(orgComposite);
         }
      }
   }

   /**
    * Walks up the parent chain and returns the nearest HScene ancestor, or null if the top of the
    * hierarchy is reached without finding one.
    */
   private static HScene getScene(HVisible v) {
      Container parent = v.getParent();
      while (parent != null) {
         if (parent instanceof HScene) {
            return (HScene) parent;
         } else {
            parent = parent.getParent();
         }
      }
      return null;
   }

}
