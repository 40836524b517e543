/*
 * Parses SVG from a stream with a SAX parser and keeps the resulting Picture and bounds. Depending
 * on the entry point, it also keeps the collected line styles or geometric objects. parse and
 * parseLineStyles go through parseStyled, and parseObjects goes through parseInternal. Both paths
 * build a reader with external entities turned off, give an SVGHandler the colour pair, run the
 * parse and wrap the handler's picture and bounds. Any exception while parsing prints a stack
 * trace and yields null. Static helpers parse SVG transform strings and number lists and look up
 * attributes by local name.
 */
package cn.braverex.gridgis.util;

import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SVGParser2
{
   private Picture picture;
   private RectF bounds;
   /**
    * Filled only on the parseStyled path when line styles are requested.
    */
   public LineStyle[] lineStyles;
   /**
    * Filled only on the parseInternal path, which parseObjects uses.
    */
   public SVGObject[] objects;

   SVGParser2(Picture picture, RectF bounds)
   {
      this.picture = picture;
      this.bounds = bounds;
   }

   // 解析 transform 属性，无法识别时返回null
   static Matrix parseTransform(String s)
   {
      // Only a string that begins with a function name is matched, and parsing stops at the first
      // ')'. So "translate(5) rotate(9)" yields just the translation, while leading whitespace or
      // an unknown name gives null.
      if(s.startsWith("matrix("))
      {
         // The substring starts just after '('. parseNumbers reads up to the closing ')'.
         NumberParseResult np = parseNumbers(s.substring(7));
         if(np.numbers.size() == 6)
         {
            Matrix matrix = new Matrix();
            // SVG matrix(a,b,c,d,e,f) lists columns, but setValues takes rows, so the rows become
            // a c e / b d f / 0 0 1.
            matrix.setValues(new float[]{
                  np.numbers.get(0), np.numbers.get(2), np.numbers.get(4),
                  np.numbers.get(1), np.numbers.get(3), np.numbers.get(5),
                  0, 0, 1});
            return matrix;
         }
      }
      else if(s.startsWith("translate("))
      {
         NumberParseResult np = parseNumbers(s.substring(10));
         if(np.numbers.size() > 0)
         {
            float tx = np.numbers.get(0);
            // A missing ty defaults to 0, whereas scale below defaults sy to sx. So translate(5)
            // moves by (5,0) and scale(2) scales by (2,2).
            float ty = np.numbers.size() > 1 ? np.numbers.get(1) : 0;
            Matrix matrix = new Matrix();
            matrix.postTranslate(tx, ty);
            return matrix;
         }
      }
      else if(s.startsWith("scale("))
      {
         NumberParseResult np = parseNumbers(s.substring(6));
         if(np.numbers.size() > 0)
         {
            float sx = np.numbers.get(0);
            float sy = np.numbers.size() > 1 ? np.numbers.get(1) : sx;
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy);
            return matrix;
         }
      }
      else if(s.startsWith("skewX("))
      {
         NumberParseResult np = parseNumbers(s.substring(6));
         if(np.numbers.size() > 0)
         {
            float angle = np.numbers.get(0);
            Matrix matrix = new Matrix();
            // postSkew takes a tangent, so the angle in degrees is converted first; skewX(45)
            // gives a skew factor of 1.
            matrix.postSkew((float) Math.tan(Math.toRadians(angle)), 0);
            return matrix;
         }
      }
      else if(s.startsWith("skewY("))
      {
         NumberParseResult np = parseNumbers(s.substring(6));
         if(np.numbers.size() > 0)
         {
            float angle = np.numbers.get(0);
            Matrix matrix = new Matrix();
            matrix.postSkew(0, (float) Math.tan(Math.toRadians(angle)));
            return matrix;
         }
      }
      else if(s.startsWith("rotate("))
      {
         NumberParseResult np = parseNumbers(s.substring(7));
         if(np.numbers.size() > 0)
         {
            float angle = np.numbers.get(0);
            float cx = 0;
            float cy = 0;
            // The centre is used only when at least three numbers are present. rotate(30,10)
            // therefore turns about the origin.
            if(np.numbers.size() > 2)
            {
               cx = np.numbers.get(1);
               cy = np.numbers.get(2);
            }
            Matrix matrix = new Matrix();
            // Moving the centre to the origin, rotating and moving back turns about (cx, cy). For
            // example, rotate(90,10,0) leaves (10,0) in place.
            matrix.postTranslate(-cx, -cy);
            matrix.postRotate(angle);
            matrix.postTranslate(cx, cy);
            return matrix;
         }
      }
      return null;
   }

   public static SVGParser2 parse(InputStream is, int svgColor, int replacedColor)
   {
      // Takes the styled path without extracting line styles, so lineStyles and objects stay null.
      return parseStyled(is, Integer.valueOf(svgColor), Integer.valueOf(replacedColor), false, false);
   }

   // 禁止解析外部实体
   private static void disableExternalEntities(XMLReader xr)
   {
      // A reader that does not support a feature throws SAXException, which is ignored so that
      // parsing goes ahead.
      try
      {
         xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
         xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      }
      catch(SAXException ignored)
      {
      }
   }

   private static SVGParser2 parseInternal(InputStream is, Integer svgColor, Integer replacedColor, boolean disposeStyle)
   {
      try
      {
         SAXParserFactory spf = SAXParserFactory.newInstance();
         SAXParser sp = spf.newSAXParser();
         XMLReader xr = sp.getXMLReader();
         disableExternalEntities(xr);
         Picture svgPicture = new Picture();
         SVGHandler handler = new SVGHandler(svgPicture);
         handler.setColors(svgColor, replacedColor);
         handler.setDisposeStyle(false);
         // Object collection is switched on here, and the handler's objects are copied into
         // result.objects after the parse.
         handler.setCollectObjects(true);
         xr.setContentHandler(handler);
         xr.parse(new InputSource(is));
         SVGParser2 result = new SVGParser2(svgPicture, handler.bounds);
         if(!Float.isInfinite(handler.limits.top)){
            RectF rect = handler.limits;
         }
         result.objects = handler.getObjects();
         return result;
      }
      catch(Exception e)
      {
         e.printStackTrace();
         return null;
      }
   }

   private static SVGParser2 parseStyled(InputStream is, Integer svgColor, Integer replacedColor, boolean disposeStyle, boolean extractLineStyles)
   {
      try
      {
         SAXParserFactory spf = SAXParserFactory.newInstance();
         SAXParser sp = spf.newSAXParser();
         XMLReader xr = sp.getXMLReader();
         disableExternalEntities(xr);
         Picture svgPicture = new Picture();
         SVGHandler handler = new SVGHandler(svgPicture);
         handler.setColors(svgColor, replacedColor);
         handler.setDisposeStyle(false);
         // Line styles are collected only when requested, which matches the copy into
         // result.lineStyles below.
         handler.setCollectLineStyles(extractLineStyles);
         xr.setContentHandler(handler);
         xr.parse(new InputSource(is));
         SVGParser2 result = new SVGParser2(svgPicture, handler.bounds);
         if(extractLineStyles){
            result.lineStyles = handler.getLineStyles();
         }
         if(!Float.isInfinite(handler.limits.top)){
            RectF rect = handler.limits;
         }
         return result;
      }
      catch(Exception e)
      {
         e.printStackTrace();
         return null;
      }
   }

   public static LineStyle[] parseLineStyles(InputStream is)
   {
      // Both colours are 0. The styles are taken out and the parser's field is cleared, so only
      // the returned array keeps them. A failed parse gives null.
      SVGParser2 p = parseStyled(is, Integer.valueOf(0), Integer.valueOf(0), false, true);
      LineStyle[] result = p != null ? p.lineStyles : null;
      if(p != null)
         p.lineStyles = null;
      return result;
   }

   public static SVGParser2 parseObjects(InputStream is, int svgColor, int replacedColor)
   {
      return parseInternal(is, Integer.valueOf(svgColor), Integer.valueOf(replacedColor), false);
   }

   static NumberParseResult parseNumbers(String s)
   {
      // Scans from index 1, so the first character always belongs to the first token. '-' starts a
      // new number, whitespace or a comma ends one, and the first path command letter or ')' ends
      // the scan. The result holds the numbers and the stop index. For example, "10-5,3)" gives
      // [10, −5, 3] and index 6.
      int l = s.length();
      int start = 0;
      boolean skip = false;
      ArrayList<Float> numbers = new ArrayList<Float>();
      for(int i = 1; i < l; i++)
      {
         char c;
         if(skip)
            skip = false;
         else
         {
            switch(c = s.charAt(i))
            {
            case 'a':
            case 'A':
            case 'z':
            case 'Z':
            case 'c':
            case 'C':
            case 'q':
            case 'Q':
            case 's':
            case 'S':
            case 't':
            case 'T':
            case 'h':
            case 'H':
            case 'v':
            case 'V':
            case 'L':
            case 'l':
            case 'M':
            case 'm':
            case ')':
               String str = s.substring(start, i);
               // A blank token, as in "5 )", adds nothing before the scan returns.
               if(str.trim().length() > 0)
                  numbers.add(Float.parseFloat(str));
               return new NumberParseResult(numbers, i);
            case '-':
               String token = s.substring(start, i);
               if(token.trim().length() > 0)
               {
                  numbers.add(Float.parseFloat(token));
                  start = i;
               }
               else
                  start++;
               break;
            case ' ':
            case '\t':
            case '\n':
            case ',':
               String part = s.substring(start, i);
               if(part.trim().length() > 0)
               {
                  numbers.add(Float.parseFloat(part));
                  start = i + 1;
                  // The character right after a number-ending separator is not examined.
                  skip = true;
               }
               else
                  start++;
               break;
            }
         }
      }
      // Reached only when no terminator was found. The remainder is parsed if possible, an
      // unparsable remainder is silently dropped, and the index becomes the string's length. An
      // empty string yields an empty list and index 0.
      String rest = s.substring(start);
      if(rest.length() > 0)
      {
         try
         {
            numbers.add(Float.parseFloat(rest));
         }
         catch(NumberFormatException e)
         {
         }
         start = s.length();
      }
      return new NumberParseResult(numbers, start);
   }

   static Float parseFloatAttribute(String name, Attributes attributes)
   {
      return parseFloatAttribute(name, attributes, null);
   }

   static Float parseFloatAttribute(String name, Attributes attributes, Float defaultValue)
   {
      String v = getAttribute(name, attributes);
      // A trailing "px" is stripped first, so "12px" gives 12. Any other unit makes parseFloat
      // throw to the caller. A missing attribute gives defaultValue.
      return (v != null)?Float.valueOf(Float.parseFloat(v.endsWith("px") ? v.substring(0, v.length() - 2) : v)):defaultValue;
   }

   static NumberParseResult parseNumberAttribute(String name, Attributes attributes)
   {
      int l = attributes.getLength();
      for(int i = 0; i < l; i++)
      {
         // Matches by local name, and the first match wins. A missing attribute gives null rather
         // than an empty result.
         if(attributes.getLocalName(i).equals(name))
            return parseNumbers(attributes.getValue(i));
      }
      return null;
   }

   static String getAttribute(String name, Attributes attributes)
   {
      int l = attributes.getLength();
      for(int i = 0; i < l; i++)
      {
         // Matches by local name only and returns the first match, or null if none matches.
         if(attributes.getLocalName(i).equals(name))
            return attributes.getValue(i);
      }
      return null;
   }

   public Picture getPicture()
   {
      return picture;
   }

   public RectF getBounds()
   {
      return bounds;
   }
}
