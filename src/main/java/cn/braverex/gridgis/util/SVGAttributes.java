/*
 * Wraps the SAX attributes of one SVG element so that a value in its inline style attribute wins
 * over a plain attribute of the same name. Helpers read that value as text, as a hex colour or as
 * a float, and return null when it is absent or cannot be parsed.
 */
package cn.braverex.gridgis.util;

import org.xml.sax.Attributes;

/**
 * Attribute wrapper to encapsulate style element extraction logic.
 *
 */
final class SVGAttributes {
   private StyleParser style = null;
   private Attributes  attributes;

   SVGAttributes(Attributes attributes) {
      this.attributes = attributes;
      String styleAtr = SVGParser2.getAttribute("style", attributes);
      if (styleAtr != null) {
         this.style = new StyleParser(styleAtr);
      }
   }

   private String lookupAttribute(String name) {
      String atrVal = null;
      String styleVal = null;

      // style exists only when the element had a style attribute, and a null from it falls back to
      // the raw attribute.
      if (style != null) {
         styleVal = style.getStyle(name);
      }
      if (styleVal != null) {
         atrVal = styleVal;
      } else {
         atrVal = SVGParser2.getAttribute(name, attributes);
      }

      return atrVal;
   }

   public String getAttribute(String name) {
      return lookupAttribute(name);
   }

   public Integer getColor(String name) {
      Integer color = null;
      String val = lookupAttribute(name);
      // Only values starting with '#' are parsed, so "#ff0000" gives 0xFF0000 with no alpha, while
      // a named colour or rgb() gives null.
      if ((val != null) && (val.startsWith("#"))) {
         try {
            color = Integer.parseInt(val.substring(1), 16);
         } catch (NumberFormatException e) {
         }
      }
      return color;
   }

   public Float getFloat(String name) {
      Float x = null;
      String val = lookupAttribute(name);
      if (val != null) {
         try {
            // A value with a unit, such as "2px", fails here and yields null.
            x = Float.parseFloat(val);
         } catch (NumberFormatException e) {
         }
      }
      return x;
   }
} // SVGAttributes
