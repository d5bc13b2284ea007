/*
 * Shows the activity_main layout and keeps BaseActivity's defaults.
 */
package cn.symetix.ysb.ui;

import cn.symetix.ysb.R;

public class MainActivity extends BaseActivity {
    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }
}
