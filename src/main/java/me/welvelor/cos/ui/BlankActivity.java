/*
 * Acts as a one-shot relay to LiveActivity. On the first onResume it forwards the "id" and
 * "sysCode" extras to LiveActivity and sets init. When LiveActivity closes and this screen resumes
 * again, it finishes itself, so the user lands back where the relay was started.
 */
package me.welvelor.cos.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.hikvision.sdk.net.bean.SubResourceNodeBean;

import me.welvelor.cos.R;
import me.welvelor.hikvision.app.Constants;
import me.welvelor.hikvision.ui.LiveActivity;

public class BlankActivity extends AppCompatActivity {
    private SubResourceNodeBean mCamera = null;
    private String id;
    private String sysCode;
    private boolean init;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        mCamera = (SubResourceNodeBean)getIntent().getSerializableExtra(Constants.IntentKey.CAMERA);
        id = getIntent().getStringExtra("id");
        sysCode = getIntent().getStringExtra("sysCode");
        // A screen recreated after it opened LiveActivity still closes on the way back
        init = savedInstanceState != null && savedInstanceState.getBoolean("init");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("init", init);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A second resume means the user has come back from LiveActivity.
        if (init){
            finish();
        }else {
            Intent it = new Intent(this, LiveActivity.class);
            it.putExtra("id",id);
            it.putExtra("sysCode",sysCode);
            startActivity(it);
            // Set only after startActivity, so the next onResume takes the finish branch.
            init = true;
        }
    }
}
