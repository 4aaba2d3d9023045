package com.lordefen.hongmu.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lordefen.hongmu.tools.JsBridgeTools;

/**
 * Stand-in for the JD pay screen: no JD pay SDK ships with the app, so the order in the "param"
 * extra is not paid and the caller gets the unpaid code in the "data" extra.
 */
public class JdPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsBridgeTools.ParamsBean param = (JsBridgeTools.ParamsBean) getIntent().getSerializableExtra("param");
        Log.e("pay", "jd pay is not available, order = " + (param == null ? null : param.getParams()));
        setResult(RESULT_CANCELED, new Intent().putExtra("data", PayUtils.UNPAID));
        finish();
    }
}
