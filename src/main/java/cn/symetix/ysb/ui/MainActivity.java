package cn.symetix.ysb.ui;

import cn.symetix.ysb.R;

/**
 * The launcher screen.
 */
public class MainActivity extends BaseActivity {
    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }
}
