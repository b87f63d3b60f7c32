/*
 * Reads the bundled asset layout/BiteHomeLayout.xml with an XmlPullParser and builds a
 * HomePageConfig for the home page. The config holds page-level background and layout strings, a
 * Navi, an AD, an IndexModularConfig and a list of Window objects, each carrying its own list of
 * Win cells. parser() walks the events once: a start tag either opens a block object or hands a
 * leaf value to whichever open block comes first in a fixed priority. An end tag attaches the
 * finished object to its parent and nulls it, so later leaf tags go elsewhere. Any exception makes
 * the method return null, and the input stream is closed in every case.
 */
package com.valleren.industry1850.parser;

import android.content.Context;

import com.valleren.framework.util.L;
import com.valleren.industry1850.model.AD;
import com.valleren.industry1850.model.HomePageConfig;
import com.valleren.industry1850.model.IndexModularConfig;
import com.valleren.industry1850.model.Navi;
import com.valleren.industry1850.model.Win;
import com.valleren.industry1850.model.Window;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BiteHomeParser {

    /**
     * Used only to reach the AssetManager when parsing.
     */
    private Context mContext;
    /**
     * Asset path relative to the assets folder, fixed by the constructor.
     */
    private String xml;

    public BiteHomeParser(Context mContext) {
        super();
        this.mContext = mContext;
        xml = "layout/BiteHomeLayout.xml";
    }

    /**
     * Parses the asset in one pass and returns a new HomePageConfig on each call, or null if
     * opening, reading or number parsing fails.
     */
    public HomePageConfig parser() {
        InputStream is = null;
        HomePageConfig config = null;
        // window and win start as non-null objects that are attached to nothing, so leaf tags met
        // before any window or win start tag still fall through to them in the priority chains
        // below. Each matching start tag replaces them with a fresh object.
        Window window = new Window();
        Win win = new Win();
        try {
            is = mContext.getAssets().open(xml);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();

            // A non-null block local means its start tag has been seen and its end tag has not,
            // which is how leaf tags choose their owner.
            Navi navi = null;
            AD ad = null;
            IndexModularConfig imc = null;
            ArrayList<Window> windows = null;
            ArrayList<Win> wins = null;
            // These stay empty if their tags are absent, and they are copied into the config only
            // when the navi block closes.
            String bgColor = "";
            String bnewlyout = "";
            String bnewmodularlyout = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // START_DOCUMENT is the first event, so config already exists by the time
                        // any END_TAG branch calls its setters.
                        config = new HomePageConfig();
                        break;

                    case XmlPullParser.START_TAG:
                        // Start tags match names ignoring case. Most end-tag checks below use
                        // equals, so closing tags for navi, ad, modular, windows, win and window
                        // must be written exactly in lower case to be attached.
                        if (parser.getName().equalsIgnoreCase("background")) {
                            // nextText reads the element's text and leaves the parser on that
                            // element's end tag. The following next() steps past it, so the
                            // END_TAG case never sees leaf tags.
                            bgColor = parser.nextText();
                        } else if (parser.getName().equalsIgnoreCase("snewlyout")) {
                            bnewlyout = parser.nextText();
                        } else if (parser.getName().equalsIgnoreCase("newmodularlyout")) {
                            bnewmodularlyout = parser.nextText();
                        } else if (parser.getName().equalsIgnoreCase("navi")) {
                            navi = new Navi();
                        } else if (parser.getName().equalsIgnoreCase("ad")) {
                            ad = new AD();
                        } else if (parser.getName().equalsIgnoreCase("modular")) {
                            imc = new IndexModularConfig();
                        } else if (parser.getName().equalsIgnoreCase("windows")) {
                            windows = new ArrayList<>();
                        } else if (parser.getName().equalsIgnoreCase("window")) {
                            window = new Window();
                        } else if (parser.getName().equalsIgnoreCase("type")) {
                            // The value goes to the first open block in the order navi, ad,
                            // window. For example, <type>3</type> inside an open ad with navi
                            // already closed sets the ad's type. Empty or non-numeric text throws,
                            // and the method returns null.
                            int type = Integer.parseInt(parser.nextText());
                            if (navi != null) {
                                navi.setType(type);
                            } else if (ad != null) {
                                ad.setType(type);
                            } else if (window != null) {
                                window.setType(type);
                            }
                        } else if (parser.getName().equalsIgnoreCase("show")) {
                            // Same routing as type, with the modular block checked after ad and
                            // before window.
                            int show = Integer.parseInt(parser.nextText());
                            if (navi != null) {
                                navi.setShow(show);
                            } else if (ad != null) {
                                ad.setShow(show);
                            } else if (imc != null) {
                                imc.setShow(show);
                            } else if (window != null) {
                                window.setShow(show);
                            }
                        } else if (parser.getName().equalsIgnoreCase("backItem")) {
                            // Only the navi block uses backItem. Outside it the tag's text is not
                            // consumed and the parser simply moves on.
                            if (navi != null) {
                                navi.setBackItem(Integer.parseInt(parser.nextText()));
                            }
                        } else if (parser.getName().equalsIgnoreCase("width")) {
                            // An open ad takes precedence; otherwise the current win cell gets the
                            // width.
                            double width = Double.parseDouble(parser.nextText());
                            if (ad != null) {
                                ad.setWidth(width);
                            } else if (win != null) {
                                win.setWidth(width);
                            }
                        } else if (parser.getName().equalsIgnoreCase("height")) {
                            double height = Double.parseDouble(parser.nextText());
                            if (ad != null) {
                                ad.setHeight(height);
                            } else if (win != null) {
                                win.setHeight(height);
                            }
                        } else if (parser.getName().equalsIgnoreCase("index")) {
                            // index belongs to ad, modular or window. Win cells use the separate
                            // win_index tag because index would never reach them.
                            int index = Integer.parseInt(parser.nextText());
                            if (ad != null) {
                                ad.setIndex(index);
                            } else if (imc != null) {
                                imc.setIndex(index);
                            } else if (window != null) {
                                window.setIndex(index);
                            }
                        } else if (parser.getName().equalsIgnoreCase("margin")) {
                            String margin = parser.nextText();
                            if (ad != null) {
                                ad.setMargin(margin);
                            } else if (imc != null) {
                                imc.setMargin(margin);
                            } else if (window != null) {
                                window.setMargin(margin);
                            }
                        } else if (parser.getName().equalsIgnoreCase("numColumns")) {
                            // nextText is called inside each branch, so when neither imc nor win
                            // is set the text is skipped without parsing.
                            if (imc != null) {
                                imc.setNumColumns(Integer.parseInt(parser.nextText()));
                            } else if (win != null) {
                                win.setNumColumns(Integer.parseInt(parser.nextText()));
                            }
                        } else if (parser.getName().equalsIgnoreCase("rowColumns")) {
                            if (imc != null) {
                                imc.setRowColumns(Integer.parseInt(parser.nextText()));
                            } else if (win != null) {
                                win.setRowColumns(Integer.parseInt(parser.nextText()));
                            }
                        } else if (parser.getName().equalsIgnoreCase("textShow")) {
                            // These text and colour settings go to the modular block while it is
                            // open, otherwise to the current window.
                            if (imc != null) {
                                imc.setTextShow(Integer.parseInt(parser.nextText()));
                            } else if (window != null) {
                                window.setTextShow(Integer.parseInt(parser.nextText()));
                            }
                        } else if (parser.getName().equalsIgnoreCase("textColor")) {
                            if (imc != null) {
                                imc.setTextColor(parser.nextText());
                            } else if (window != null) {
                                window.setTextColor(parser.nextText());
                            }
                        } else if (parser.getName().equalsIgnoreCase("backgroundColor")) {
                            if (imc != null) {
                                imc.setBackgroundColor(parser.nextText());
                            } else if (window != null) {
                                window.setBackgroundColor(parser.nextText());
                            }
                        } else if ((window != null) && parser.getName().equalsIgnoreCase("param_" + window.getType())) {
                            wins = new ArrayList<>();
                        } else if (parser.getName().equalsIgnoreCase("win")) {
                            // Each win start tag begins a new cell that is added to wins when it
                            // closes.
                            win = new Win();
                        } else if (parser.getName().equalsIgnoreCase("gravity")) {
                            if (win != null) {
                                win.setGravity(parser.nextText());
                            }
                        } else if (parser.getName().equalsIgnoreCase("win_index")) {
                            if (win != null) {
                                win.setIndex(Integer.parseInt(parser.nextText()));
                            }
                        } else if (parser.getName().equalsIgnoreCase("textSize")) {
                            // These text settings apply only to windows, never to the modular
                            // block.
                            if (window != null) {
                                window.setTextSize(Integer.parseInt(parser.nextText()));
                            }
                        } else if (parser.getName().equalsIgnoreCase("text_gravity")) {
                            if (window != null) {
                                window.setText_gravity(Integer.parseInt(parser.nextText()));
                            }
                        } else if (parser.getName().equalsIgnoreCase("text")) {
                            if (window != null) {
                                window.setText(parser.nextText());
                            }
                        } else if (parser.getName().equalsIgnoreCase("win_margin")) {
                            if (win != null) {
                                win.setWin_margin(parser.nextText());
                            }
                        } else if (parser.getName().equalsIgnoreCase("VerticalSpacing")) {
                            if (win != null) {
                                win.setVerticalSpacing(Integer.parseInt(parser.nextText()));
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // Closing navi also stores the three page-level strings, so background,
                        // snewlyout and newmodularlyout must appear before </navi> to take effect.
                        if (parser.getName().equals("navi") && navi != null) {
                            config.setBackgroundColor(bgColor);
                            config.setsNewLyout(bnewlyout);
                            config.setNewModularLyout(bnewmodularlyout);
                            config.setNavi(navi);
                            navi = null;
                        } else if (parser.getName().equals("ad") && ad != null) {
                            config.setAd(ad);
                            ad = null;
                        } else if (parser.getName().equals("modular") && imc != null) {
                            config.setConfig(imc);
                            imc = null;
                        } else if (parser.getName().equals("windows") && windows != null) {
                            config.setWindows(windows);
                            windows = null;
                        } else if ((window != null) && (wins != null) && parser.getName().equalsIgnoreCase("param_" + window.getType())) {
                            window.setWins(wins);
                            wins = null;
                        } else if (parser.getName().equals("win") && win != null && wins != null) {
                            wins.add(win);
                            win = null;
                        } else if (parser.getName().equals("window") && window != null && windows != null) {
                            windows.add(window);
                            window = null;
                        }
                        break;
                    default:
                        break;
                }

                // Moves to the next event; leaf elements have already been consumed up to their
                // end tags by nextText.
                eventType = parser.next();
            }

        } catch (Exception e) {
            // Any partially built config is discarded, and callers receive null.
            L.e(xml + "解析失败 e=" + e.toString());
            return null;
        } finally {
            // Closing in finally releases the asset stream on both the success path and the early
            // return above.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return config;
    }
}
