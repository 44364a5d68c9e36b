package com.dalnetro.chatsgo.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import okhttp3.OkHttpClient;

/**
 * Base of the app's screens: inflates the binding, then runs initView and initData.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {
    /**
     * One client shared by every screen, created on first use.
     */
    private static OkHttpClient sharedClient;

    private VB binding;
    public Context mContext;

    public VB getBinding() {
        return binding;
    }

    /** The same binding; some screens read it as binder. */
    public VB getBinder() {
        return binding;
    }

    public OkHttpClient getOkHttpClient() {
        // Locks on the class because the client is static; concurrent first calls still create
        // only one client.
        synchronized (BaseActivity.class) {
            if (sharedClient == null) sharedClient = new OkHttpClient();
            return sharedClient;
        }
    }

    public abstract ViewBinding createBinding();

    public abstract void initView();

    public abstract void initData();

    public void setupWindowInsets() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Unchecked: createBinding must return a VB, or a later use of the binding throws
        // ClassCastException.
        binding = (VB) createBinding();
        // The content view is set before initView, so the views are attached when it runs.
        setContentView(binding.getRoot());
        setupWindowInsets();
        // initView runs before initData; LinkActivity's initData relies on fields set in initView.
        initView();
        initData();
    }
}
