/*
 * WebView subclass that rebuilds the whole page from Java state whenever the content or style
 * changes: render() wraps the html field in an editable div with the current font size, color and
 * placeholder. Typing flows back through the JavaScript interface named editor, whose onInput
 * replaces the field with the div's innerHTML. The insert methods append markup to the end of that
 * field, not at the cursor, and re-render.
 */
package net.pl.zp_cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The manuscript body editor: an editable page in a WebView. The HTML is kept here in Java, so that
 * getHtml() answers at once; the page reports what the user types through a script bridge.
 */
public class RichEditor extends WebView {
    private String html = "";
    private String placeholder = "";
    private int fontSize = 16;
    /**
     * Held as ARGB; only the RGB part reaches the CSS.
     */
    private int fontColor = 0xFF000000;

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // The page's oninput handler calls editor.onInput, so this name has to match the one
        // written in render().
        addJavascriptInterface(this, "editor");
        // Renders the empty editor at once, so a page exists before any setter is called.
        render();
    }

    @JavascriptInterface
    public void onInput(String value) {
        // The bridge calls this on a WebView background thread, not the UI thread. Null becomes an
        // empty string, so a later append never starts with "null".
        html = value == null ? "" : value;
    }

    public void setHtml(String value) {
        html = value == null ? "" : value;
        render();
    }

    public String getHtml() {
        return html;
    }

    public void setPlaceholder(String value) {
        placeholder = value;
        render();
    }

    public void setFontSize(int size) {
        fontSize = size;
        render();
    }

    public void setEditorFontSize(int size) {
        setFontSize(size);
    }

    public void setEditorFontColor(int color) {
        fontColor = color;
        render();
    }

    public void insertImage(String url, String alt) {
        append("<img src=\"" + url + "\" alt=\"" + alt + "\" style=\"max-width:100%\"/>");
    }

    /** dataId: the library resource's id ("" for a local file), kept where the uploader looks for it. */
    public void insertVideo(String url, String alt, String poster, String dataId) {
        append("<video controls=\"controls\" alt=\"" + alt + "\" poster=\"" + poster + "\" paicent-data-id=\"" + dataId
                + "\"><source src=\"" + url + "\"/></video>");
    }

    public void insertLink(String href, String title) {
        // An empty or null title shows the href itself as the link text.
        append("<a href=\"" + href + "\">" + (TextUtils.isEmpty(title) ? href : title) + "</a>");
    }

    public void focusEditor() {
        requestFocus();
        // Focus moves in two steps: the view takes Android focus, then the script focuses the div
        // inside the page.
        loadUrl("javascript:document.getElementById('editor').focus();");
    }

    public void clearFocusEditor() {
        loadUrl("javascript:document.getElementById('editor').blur();");
        clearFocus();
    }

    private void append(String fragment) {
        // Each append reloads the whole page from the field, so caret and scroll position inside
        // the WebView are not kept.
        html = html + fragment;
        render();
    }

    private void render() {
        // A color of 0xFF336699 becomes #336699, since the mask drops alpha and %06X pads to six
        // hex digits. The placeholder shows through the :empty:before rule only while the div has
        // no content.
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/><style>"
                + "#editor{min-height:100%;outline:none;font-size:" + fontSize + "px;color:"
                + String.format("#%06X", 0xFFFFFF & fontColor) + "}"
                + "#editor:empty:before{content:attr(placeholder);color:#999}</style></head><body>"
                + "<div id=\"editor\" contenteditable=\"true\" placeholder=\"" + placeholder
                + "\" oninput=\"editor.onInput(this.innerHTML)\">" + html + "</div></body></html>";
        loadDataWithBaseURL("file:///", page, "text/html", "utf-8", null);
    }
}
