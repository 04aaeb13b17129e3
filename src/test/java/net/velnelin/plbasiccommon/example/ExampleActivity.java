package net.velnelin.plbasiccommon.example;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.velnelin.plbasiccommon.base.BaseSwipeBackActivity;
import net.velnelin.plbasiccommon.widget.CustomTitleBar;

/** The README's example of the base classes: title bar, debounced click, local broadcast, swipe/back to close. */
public class ExampleActivity extends BaseSwipeBackActivity {   // swipe right from the left edge closes it

    public static final String ACTION_HELLO = "example.HELLO";
    CustomTitleBar titleBar;
    Button button;
    int clicks;

    @Override
    protected int getLayoutID() {
        return 0; // usually R.layout.xxx; here setContentView below builds the views in code
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new CustomTitleBar(this);
        titleBar.setCenterText("Example");
        button = new Button(this);
        root.addView(titleBar);
        root.addView(button);
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnClickListenter(button);
        registerReceiver(new String[]{ACTION_HELLO});
    }

    @Override
    protected void onClick(View v) {
        button.setText("Tapped " + ++clicks);
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        titleBar.setCenterText(intent.getStringExtra("text"));
    }
}
