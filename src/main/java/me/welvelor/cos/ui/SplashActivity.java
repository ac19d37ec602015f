/*
 * Builds the presenter in onCreate and hands it this activity as the view, which gives it the
 * Context and Activity. The presenter then calls jump with the next screen's class, and onDestroy
 * lets it release before the activity itself goes.
 */
package me.welvelor.cos.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import me.welvelor.cos.presenter.SplashPresenter;
import me.welvelor.cos.view.SplashView;

/**
 * Launcher screen: SplashPresenter checks the version and the permissions, then jumps on.
 */
public class SplashActivity extends AppCompatActivity implements SplashView {
    private SplashPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new SplashPresenter();
        mPresenter.create(this);
    }

    @Override
    protected void onDestroy() {
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void jump(Class<?> cls) {
        startActivity(new Intent(this, cls));
        // finish takes the splash off the back stack, so Back from the next screen doesn't return
        // here.
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
