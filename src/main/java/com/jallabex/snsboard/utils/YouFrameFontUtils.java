/*
 * Lists font files in a directory by extension, draws a font's own file name in that font onto a
 * bitmap (optionally saved as PNG), picks a text size whose line height fits a target, and builds
 * font display names and thumbnail paths. The three listing methods share one pattern: .otf files,
 * then .ttc files (both skipped when only TTF is asked for), then .ttf files, each name kept with
 * or without its extension. Rendering runs createFontBitmap, which sizes text through
 * findActualFontSize and centers it with getTextWidth; createFontBitmaptoPNG wraps the sized
 * variant and recycles the bitmap afterwards.
 */
package com.jallabex.snsboard.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds no instance state: every method and field is static, so callers use the class directly.
 */
public class YouFrameFontUtils {
    public static final String TAG = "YouFrameFontUtils";

    /**
     * Width and height replace a 0 argument in the sized createFontBitmap; the font size is the
     * starting size handed to findActualFontSize, and the unsized variant also uses it as the
     * bitmap height.
     */
    public static final int DEFAULT_FONT_IMG_WIDTH = 700;
    public static final int DEFAULT_FONT_IMG_HEIGHT = 50;
    public static final int DEFAULT_FONT_IMG_FONT_SIZE = 50;
    
    public static final boolean mbSupportAdditionalFont = true;
    
    /**
     * Each suffix is compared case-insensitively with the text from a name's last dot, so
     * "Font.TTF" matches TTF_SUFFIX.
     */
    public static final String TTF_SUFFIX = ".ttf";
    public static final String OTF_SUFFIX = ".otf";
    public static final String TTC_SUFFIX = ".ttc";

    /**
     * Returns a new list, never null; it is empty when the directory check fails. A null directory
     * means "/system/fonts/", and the path is used as given, so a custom one is read as a single
     * directory. The list is not de-duplicated: with bExtOK false, "A.otf" and "A.ttf" both give
     * "A".
     */
    public static final ArrayList<String> getFontsList(boolean bttfOnly, boolean bExtOK, String systemFontDir) {
        ArrayList<String> fonsList = new ArrayList<String>();
        if (systemFontDir == null) {
            systemFontDir = "/system/fonts/";
        }
        boolean bValidFontDir = YouFrameUtils.isDirectory(systemFontDir);
        if (!bValidFontDir) {
            return fonsList;
        }
        
        File dir = new File(systemFontDir);
        // OTF and TTC names are gathered only when bttfOnly is false, and they precede the TTF
        // names in the list.
        if (!bttfOnly) {
            FilenameFilter filterOTF = new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    String ext  = null;
                    
                    // A name with no dot leaves ext null and is rejected, so every accepted name
                    // has a dot for the stripping below; "a.b.otf" yields ".otf".
                    int dot = filename.lastIndexOf(".");
                    if (dot != -1) {
                        ext = filename.substring(dot);
                    }
                    
                    return ext != null && ext.length() > 0 && ext.compareToIgnoreCase(OTF_SUFFIX) == 0;
                }
            };
            // dir.list() is null when the directory cannot be read; this guards the listing pass
            // that follows.
            if (dir.list() != null) {
                File[] fonts = dir.listFiles(filterOTF);
                for (File otf : fonts) {
                    String fontfile = otf.getName();
                    if (bExtOK) {
                        fonsList.add(fontfile);
                    } else {
                        // Cuts at the last dot, so "NotoSans.otf" becomes "NotoSans" and "a.b.otf"
                        // becomes "a.b".
                        fonsList.add(fontfile.subSequence(0, fontfile.lastIndexOf(".")).toString());
                    }
                } // end of for
            } // end of if

            FilenameFilter filterTTC = new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    String ext  = null;
                    
                    int dot = filename.lastIndexOf(".");
                    if (dot != -1) {
                        ext = filename.substring(dot);
                    }
                    
                    return ext != null && ext.length() > 0 && ext.compareToIgnoreCase(TTC_SUFFIX) == 0;
                }
            };
            if (dir.list() != null) {
                File[] fonts = dir.listFiles(filterTTC);
                for (File ttf : fonts) {
                    String fontfile = ttf.getName();
                    if (bExtOK) {
                        fonsList.add(fontfile);
                    } else {
                        fonsList.add(fontfile.subSequence(0, fontfile.lastIndexOf(".")).toString());
                    }
                } // end of for
            } // end of if
        }
        
        // TTF files are listed whatever bttfOnly is.
        FilenameFilter filterTTF = new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                String ext  = null;
                
                int dot = filename.lastIndexOf(".");
                if (dot != -1) {
                    ext = filename.substring(dot);
                }
                
                return ext != null && ext.length() > 0 && ext.compareToIgnoreCase(TTF_SUFFIX) == 0;
            }
        };
        if (dir.list() != null) {
            File[] files = dir.listFiles(filterTTF);
            for (File child:files) {
                String fontfile = child.getName();
                if (bExtOK) {
                    fonsList.add(fontfile);
                    
                } else {
                    fonsList.add(fontfile.subSequence(0, fontfile.lastIndexOf(".")).toString());
                }
            } // end of for
        } // end of if  
        
        return fonsList;
    }
    


    /**
     * Draws the file name, taken after the last '/', in the font loaded from that path, centered
     * on a width x height bitmap; 0 for either size selects 700 or 50. fontcolor acts as a flag: 0
     * gives opaque white text, any other value opaque black.
     */
    public static Bitmap createFontBitmap(String pathOrgFontFile, int width, int height, int fontcolor) {
        int offset, font_sz = DEFAULT_FONT_IMG_FONT_SIZE;

        // "/system/fonts/Roboto.ttf" gives "Roboto.ttf"; with no '/' lastIndexOf returns -1, so
        // the start index is 0 and the whole string is kept.
        String ttFile = pathOrgFontFile.subSequence(pathOrgFontFile.lastIndexOf("/")+1, pathOrgFontFile.length()).toString();
        
        if(width == 0)
            width = DEFAULT_FONT_IMG_WIDTH;
        
        if(height == 0)
            height = DEFAULT_FONT_IMG_HEIGHT;

        Bitmap result_image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        
        if(result_image != null) {
            Canvas canvas = new Canvas(result_image);
            Typeface tf = Typeface.createFromFile(pathOrgFontFile);
            Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
            
            paintText.setTypeface(tf);
    
            if (fontcolor == 0x00) {
                paintText.setColor(0xffffffff);
            } else {
                paintText.setColor(0xff000000);
            }
            // findActualFontSize leaves the paint at the size it returns; setting it again here
            // makes that size explicit before measuring.
            paintText.setTextSize(findActualFontSize(paintText, font_sz));
    
            // Half the text width is subtracted from the bitmap's center, so x = width/2 - offset
            // centers the text; text wider than the bitmap gets a negative x and is clipped on
            // both sides.
            offset = getTextWidth(ttFile, paintText)/ 2;
            
            // ascent is negative, so subtracting (ascent+descent)/2 moves the baseline down: with
            // ascent -40 and descent 10 the term is -15, giving a baseline of 25+15 = 40 in a
            // 50-pixel bitmap.
            canvas.drawText(ttFile, (width/2)-offset, (height/2) - (int)((paintText.ascent() + paintText.descent()) / 2), paintText);
        }
        
        return result_image;
    }

    /**
     * Sizes the bitmap to the text: width is the measured text width and height is 50. The text
     * must be measured before the bitmap exists, so the Canvas is created empty and bound to the
     * bitmap afterwards.
     */
    public static Bitmap createFontBitmap(String pathOrgFontFile,  int fontcolor) {
        int offset, font_sz = DEFAULT_FONT_IMG_FONT_SIZE;

        String ttFile = pathOrgFontFile.subSequence(pathOrgFontFile.lastIndexOf("/")+1, pathOrgFontFile.length()).toString();

        Canvas canvas = new Canvas();
        Typeface tf = Typeface.createFromFile(pathOrgFontFile);
        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);

        paintText.setTypeface(tf);

        if (fontcolor == 0x00) {
            paintText.setColor(0xffffffff);
        } else {
            paintText.setColor(0xff000000);
        }
        paintText.setTextSize(findActualFontSize(paintText, font_sz));

        offset = getTextWidth(ttFile, paintText) / 2;

        // offset is half the same width, so xPos always works out to 0 and the text starts at the
        // left edge.
        int xPos = (getTextWidth(ttFile, paintText)/2)-offset;
        int yPos = (DEFAULT_FONT_IMG_FONT_SIZE/2) - (int)((paintText.ascent() + paintText.descent()) / 2);
        // A name that measures 0 wide, such as a path ending in '/', asks Bitmap.createBitmap for
        // width 0, which throws IllegalArgumentException.
        Bitmap result_image = Bitmap.createBitmap(getTextWidth(ttFile, paintText),DEFAULT_FONT_IMG_FONT_SIZE , Bitmap.Config.ARGB_8888);
        if(result_image != null) {
            canvas.setBitmap(result_image);
        }

        canvas.drawText(ttFile, xPos, yPos, paintText);

        return result_image;
    }

    
    /**
     * Writes the rendered name to outPath + fileName + ".png"; outPath is concatenated directly,
     * so it needs its own trailing separator. The stream is opened before rendering, so when it
     * cannot be opened nothing is drawn or written and the method returns silently.
     */
    public static void createFontBitmaptoPNG(String fontFile, String outPath, int width, int height, int fontcolor) {
        String ttFile = fontFile.subSequence(fontFile.lastIndexOf("/")+1, fontFile.length()).toString();
   
        Bitmap result_image = null;
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(outPath + ttFile + ".png");
            result_image = createFontBitmap(fontFile, width, height, fontcolor);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            result_image.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (FileNotFoundException e) {
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }

        // The bitmap is not handed back to the caller, so its pixel memory is released here once
        // the stream is closed.
        if(result_image != null) {
            result_image.recycle();
        }
        
    }

    /**
     * Sums per-character advances into an int; empty text gives 0. The compound += truncates the
     * running total at each step, so widths 10.6 and 10.6 give 10 and then 20 rather than 21.
     */
    public static int getTextWidth(String str, Paint paint) {
        int iRet = 0;
        
        int len = str.length();
        float[] widths = new float[len];
        paint.getTextWidths(str, widths);
        for (int j = 0; j < len; j++) {
            iRet += widths[j];
        }
        
        return iRet;
    }

    /**
     * Tries sizes font_sz, font_sz-1, and so on until the line height round(|ascent|+descent) is
     * no more than font_sz, the requested size, and returns that size with the paint left at it.
     * fontSize never changes inside the loop, so the break is its only exit; a font_sz of 0 or
     * less skips the loop and comes back unchanged. Example: with a line height of 1.17 x size, 44
     * gives 51 (too tall) and 43 gives 50, so 43 is returned.
     */
    public static int findActualFontSize(Paint paintFont, int font_sz) {
        int decSize, fontSize = font_sz;
        
        decSize = 0;
        while (fontSize > 0) {
        
            paintFont.setTextSize(fontSize - decSize);
            if (fontSize < Math.round(Math.abs(paintFont.ascent()) + paintFont.descent())) {
                ++decSize;
            } else {
                break;
            }
        }
        
        return fontSize - decSize;
    }
    
    /**
     * Measures with the font at pathFontFile, falling back to SANS_SERIF. getDefaultFontPath
     * returns its argument unchanged, so a missing file stays missing on the second check and the
     * fallback is used.
     */
    public static int findActualFontSize(int font_sz, String pathFontFile) {
        int fontSize = font_sz;
        
        boolean openFontFileOK = YouFrameUtils.FileExists(pathFontFile);
        if (!openFontFileOK) {
            pathFontFile = getDefaultFontPath(pathFontFile);
        }
        
        Typeface typefaceCustom = Typeface.SANS_SERIF;
        boolean openFontFileOK2 = YouFrameUtils.FileExists(pathFontFile);
        if (openFontFileOK2) {
            FontTypefaceManager manager = FontTypefaceManager.getInstance();
            // A null manager keeps SANS_SERIF; a null typeface from the manager leaves the paint's
            // default typeface, through the null check below.
            if(manager != null)
                typefaceCustom = manager.getCustomTypeface(pathFontFile);
        }
        
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (typefaceCustom != null) {
            paint.setTypeface(typefaceCustom);
        }
        // Color has no effect on ascent or descent; only the typeface and size shape the
        // measurement.
        paint.setColor(Color.WHITE);
        
        fontSize = findActualFontSize(paint, fontSize);
        return fontSize;
    }
    
    /**
     * Same measurement as the file-based overload, but the typeface comes from the app's assets,
     * with no existence check before the lookup.
     */
    public static int findActualAssetFontSize(Context context, int font_sz, String pathFontFile) {
        int fontSize = font_sz;
        Typeface typefaceCustom = Typeface.SANS_SERIF;
        FontTypefaceManager manager = FontTypefaceManager.getInstance();
        if(manager != null)
            typefaceCustom = manager.getCustomAssetTypeface(context, pathFontFile);
        
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (typefaceCustom != null) {
            paint.setTypeface(typefaceCustom);
        }
        paint.setColor(Color.WHITE);
        
        fontSize = findActualFontSize(paint, fontSize);
        return fontSize;
    }
    
    
    public static String getDefaultFontPath(String pathFontFile) {
        // Returns its input unchanged, so callers that fall back through it keep the same path.
        return pathFontFile;
    }
    
    // find font display name(2)
    public static String getFontDisplayName2(String fontfile, String customprefix, String basefontprefix) {
        String originalfont = fontfile;
        // Only a 15-character name containing ".ttf" (matched case-sensitively here, unlike the
        // listing filters) and starting with "font_eng_" or "font_kor_" gets a prefixed name.
        // Example: "font_eng_01.ttf" has its last '_' at index 8, so substring(8,11) is "_01" and
        // the result is customprefix + "_01"; "font_kor_01.ttf" gives basefontprefix + "_01".
        if(fontfile.length() == 15 && fontfile.indexOf(TTF_SUFFIX) != -1) {
            if(fontfile.indexOf("font_eng_") == 0 ) {
                int num_idx = originalfont.lastIndexOf("_");
                if(num_idx != -1) {
                    if(originalfont.length() >= (num_idx + 3)) {
                        return (customprefix + originalfont.substring(num_idx,num_idx+3));
                    }
                }
            } else if(fontfile.indexOf("font_kor_") == 0) {
                int num_idx = originalfont.lastIndexOf("_");
                if(num_idx != -1) {
                    if(originalfont.length() >= (num_idx + 3)) {
                        return (basefontprefix + originalfont.substring(num_idx,num_idx+3));
                    }
                }
            }    
        }
        
        // Any other name loses the text from its last dot, and a name without a dot is returned as
        // is.
        int dot = originalfont.lastIndexOf(".");
        if (dot == -1) {
            return originalfont;
        }
        
        return originalfont.substring(0,dot);
    }
    
    // thumbnail directory path
    public static String getFontThumbnailPath(String fontName, int nLangID, String fontRootPath) {
        // Any nLangID not in this switch maps to "eng".
        String strFontLangCode;
        switch (nLangID) {
            case 1042:  strFontLangCode = "kor";    break;  // Korean
            case 2052:  strFontLangCode = "zho";    break;  // Chinese
            case 1041:  strFontLangCode = "jpn";    break;  // Japanese
            case 1054:  strFontLangCode = "tha";    break;  // Thai
            case 1034:  strFontLangCode = "spa";    break;  // Spanish
            default:    strFontLangCode = "eng";    break;
        }
        
        return getFontThumbnailPath(fontName, strFontLangCode, fontRootPath);
    }

    // thumbnail directory path
    public static String getFontThumbnailPath(String fontName, String strFontLangCode, String fontRootPath) {
        // Codes other than the five listed become "eng". The root is concatenated directly, so it
        // needs a trailing separator. Each call runs removeDir on root+code when that is a
        // directory, then ensures root+code+"2" exists. Example: root "/data/fonts/", code "kor",
        // name "A" returns "/data/fonts/kor2/A.png".
        String fontNewPath = fontRootPath;
        
        if (strFontLangCode.equals("kor") ||
            strFontLangCode.equals("zho") ||
            strFontLangCode.equals("jpn") ||
            strFontLangCode.equals("tha") || 
            strFontLangCode.equals("spa")) {
            fontNewPath = fontRootPath + strFontLangCode;
        } else {
            fontNewPath = fontRootPath + "eng";
        }
        
        if(YouFrameUtils.isDirectory(fontNewPath)) {
            YouFrameUtils.removeDir(fontNewPath);
        }
        
        fontNewPath += "2";
        
        if(!YouFrameUtils.isDirectory(fontNewPath))
            YouFrameUtils.CreateDirectory(fontNewPath);
        
        return fontNewPath + "/" + fontName + ".png";
    }
    
    /**
     * Uses the same listing pattern as getFontsList, but appends to the caller's list from
     * theAppDataDir + "/FramePartners/Fonts/". A null list or a failed directory check returns
     * without changes, and names already present are added again.
     */
    public static final void fillFontArray(ArrayList<String> fontArray, boolean bttfOnly, boolean bExtOK, String theAppDataDir) {
        if(fontArray == null) 
            return;
        
        String systemFontDir = theAppDataDir + "/FramePartners/Fonts/";
        boolean bValidFontDir = YouFrameUtils.isDirectory(systemFontDir);
        if(!bValidFontDir) {
            return;
        }
        
        File dir = new File(systemFontDir);
        if (!bttfOnly) {
            FilenameFilter filterOTF = new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    String ext  = null;
                    
                    int dot = filename.lastIndexOf(".");
                    if (dot != -1) {
                        ext = filename.substring(dot);
                    }
                    
                    return ext != null && ext.length() > 0 && ext.compareToIgnoreCase(OTF_SUFFIX) == 0;
                }
            };
            if (dir.list() != null) {
                File[] fonts = dir.listFiles(filterOTF);
                for (File otf : fonts) {
                    String fontfile = otf.getName();
                    if (bExtOK) {
                        fontArray.add(fontfile);
                    } else {
                        fontArray.add(fontfile.subSequence(0, fontfile.lastIndexOf(".")).toString());
                    }
                } // end of for
            } // end of if

            FilenameFilter filterTTC = new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    String ext  = null;
                    
                    int dot = filename.lastIndexOf(".");
                    if (dot != -1) {
                        ext = filename.substring(dot);
                    }
                    
                    return ext != null && ext.length() > 0 && ext.compareToIgnoreCase(TTC_SUFFIX) == 0;
                }
            };
            if (dir.list() != null) {
                File[] fonts = dir.listFiles(filterTTC);
                for (File ttf : fonts) {
                    String fontfile = ttf.getName();
                    if (bExtOK) {
                        fontArray.add(fontfile);
                    } else {
                        fontArray.add(fontfile.subSequence(0, fontfile.lastIndexOf(".")).toString());
                    }
                } // end of for
            } // end of if
        }
        
        FilenameFilter filterTTF = new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                String ext  = null;
                
                int dot = filename.lastIndexOf(".");
                if (dot != -1) {
                    ext = filename.substring(dot);
                }
                
                return ext != null && ext.length() > 0 && ext.compareToIgnoreCase(TTF_SUFFIX) == 0;
            }
        };
        if (dir.list() != null) {
            File[] files = dir.listFiles(filterTTF);
            for (File child:files) {
                String fontfile = child.getName();
                if (bExtOK) {
                    fontArray.add(fontfile);
                    
                } else {
                    fontArray.add(fontfile.subSequence(0, fontfile.lastIndexOf(".")).toString());
                }
            } // end of for
        } // end of if   
    }
    
    /**
     * Lists the directory into a temporary list first, then appends to origFontArray only the
     * names not equal, case-sensitively, to an entry already there. A null list or a failed
     * directory check leaves it untouched.
     */
    public static final void addCustomFontArray(ArrayList<String> origFontArray, boolean bttfOnly, boolean bExtOK, String systemFontDir) {
        if(origFontArray == null || !YouFrameUtils.isDirectory(systemFontDir)) {
            return;
        }

        ArrayList<String> tempFontArray = new ArrayList<String>();
        
        File dir = new File(systemFontDir);
        if (!bttfOnly) {
            FilenameFilter filterOTF = new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    String ext  = null;

                    int dot = filename.lastIndexOf(".");
                    if (dot != -1) {
                        ext = filename.substring(dot);
                    }

                    return ext != null && ext.length() > 0 && ext.compareToIgnoreCase(OTF_SUFFIX) == 0;
                }
            };
            if (dir.list() != null) {
                File[] fonts = dir.listFiles(filterOTF);
                for (File otf : fonts) {
                    String fontfile = otf.getName();
                    if (bExtOK) {
                        tempFontArray.add(fontfile);
                    } else {
                        tempFontArray.add(fontfile.subSequence(0, fontfile.lastIndexOf(".")).toString());
                    }
                } // end of for
            } // end of if

            FilenameFilter filterTTC = new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    String ext  = null;
                    
                    int dot = filename.lastIndexOf(".");
                    if (dot != -1) {
                        ext = filename.substring(dot);
                    }
                    
                    return ext != null && ext.length() > 0 && ext.compareToIgnoreCase(TTC_SUFFIX) == 0;
                }
            };
            if (dir.list() != null) {
                File[] fonts = dir.listFiles(filterTTC);
                for (File ttf : fonts) {
                    String fontfile = ttf.getName();
                    if (bExtOK) {
                        tempFontArray.add(fontfile);
                    } else {
                        tempFontArray.add(fontfile.subSequence(0, fontfile.lastIndexOf(".")).toString());
                    }
                } // end of for
            } // end of if
        }
        
        FilenameFilter filterTTF = new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                String ext  = null;
                
                int dot = filename.lastIndexOf(".");
                if (dot != -1) {
                    ext = filename.substring(dot);
                }
                
                return ext != null && ext.length() > 0 && ext.compareToIgnoreCase(TTF_SUFFIX) == 0;
            }
        };
        if (dir.list() != null) {
            File[] files = dir.listFiles(filterTTF);
            for (File child:files) {
                String fontfile = child.getName();
                if (bExtOK) {
                    tempFontArray.add(fontfile);
                    
                } else {
                    tempFontArray.add(fontfile.subSequence(0, fontfile.lastIndexOf(".")).toString());
                }
            } // end of for
        } // end of if   
        
        // append only names not already in the original list
        for(int i = 0; i < tempFontArray.size(); i++) {
            String item = tempFontArray.get(i);
            boolean bSame = false;
            if(item != null) {
                // origFontArray grows while this loop runs, so a name appearing twice in the
                // temporary list, such as "A" from "A.otf" and "A.ttf" with extensions stripped,
                // is appended only once.
                for(int j = 0; j < origFontArray.size(); j++) {
                    if(item.equals(origFontArray.get(j))) {
                        bSame = true;
                        break;
                    }
                }

                if(!bSame) 
                    origFontArray.add(item);
            }
        }
        
    }
    
    
}
