/*
 * Opens the downloaded PDF that BookManager resolves for the "id" extra and shows it one page at a
 * time, as a bitmap as wide as the screen. onCreate must build the views before it calls openPdf,
 * because a failed open writes its message into pageText and hides both buttons. The renderer and
 * its file descriptor stay open while the screen lives and are closed in onDestroy. pageIndex
 * holds the page on screen, and the prev and next buttons step it by one through showPage.
 */
package com.belvarix.android.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvarix.android.R;
import com.belvarix.android.manager.BookManager;
import com.belvarix.android.utils.NavUtils;

import java.io.File;

/**
 * Offline reader of a downloaded PDF, one page at a time. The "id" extra is the local download key
 * (BookManager self id) whose file BookManager.getPath gives.
 */
public class CategoryXiazaiActivity extends BaseActivity {

    /**
     * Stays open as long as the renderer reads from it, and is closed after the renderer in
     * onDestroy.
     */
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer renderer;
    /**
     * Zero-based index of the page on screen. Only showPage changes it, and only after its range
     * check passes.
     */
    private int pageIndex;
    private ImageView pic;
    private TextView pageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFrame();
        openPdf(BookManager.getInstance().getPath(getIntent().getStringExtra("id")));
    }

    private void initFrame() {
        setContentView(R.layout.activity_category_xiazai);
        NavUtils.setTitle(getString(R.string.title_category_xiazai), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
        pic = (ImageView) findViewById(R.id.pic);
        pageText = (TextView) findViewById(R.id.page);
        findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No bound check is needed here: showPage ignores a step before the first page or
                // past the last one, and pageIndex keeps its value.
                showPage(pageIndex - 1);
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(pageIndex + 1);
            }
        });
    }

    /**
     * A missing, unreadable or damaged file leaves the screen open with a message.
     */
    private void openPdf(String path) {
        try {
            fileDescriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fileDescriptor);
        } catch (Exception e) {
            e.printStackTrace();
            renderer = null;
            pageText.setText(getString(R.string.alert_pdf_error));
            findViewById(R.id.prev).setVisibility(View.GONE);
            findViewById(R.id.next).setVisibility(View.GONE);
            return;
        }
        showPage(0);
    }

    private void showPage(int index) {
        // A null renderer means the open failed. An index outside 0 to pageCount-1 returns before
        // pageIndex changes, so pageIndex always names a real page.
        if (renderer == null || index < 0 || index >= renderer.getPageCount()) return;
        pageIndex = index;
        PdfRenderer.Page page = renderer.openPage(index);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The height keeps the page's aspect ratio at screen width. For example, a 612x792 page on
        // a 1080-pixel screen gives 1080*792/612 = 1397 after integer division. Math.max keeps the
        // height at least 1 for very wide pages.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
        // Areas the page doesn't paint would stay transparent, so the bitmap is filled with white
        // before rendering.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // PdfRenderer allows only one open page at a time, so each page is closed before another
        // can be opened.
        page.close();
        pic.setImageBitmap(bitmap);
        // The label counts from one: index 0 shows as page 1 of the page count.
        pageText.setText(getString(R.string.text_pdf_page, index + 1, renderer.getPageCount()));
    }

    @Override
    protected void onDestroy() {
        try {
            // The renderer is closed before the descriptor it reads from.
            if (renderer != null) renderer.close();
            if (fileDescriptor != null) fileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
