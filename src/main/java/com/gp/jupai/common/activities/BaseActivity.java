/*
 * Base class for the app's screens. onCreate registers the activity on the shared ActivityManager
 * stack, tints the status bar and fetches the input method service, then calls the subclass hooks
 * in a fixed order. onDestroy removes the activity from that stack again. The class also hides the
 * keyboard on stray taps, routes the back key to backEvent(), and offers helpers to start, finish
 * or exit.
 */
package com.gp.jupai.common.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gp.jupai.R;
import com.gp.jupai.common.center.ActivityManager;
import com.gp.jupai.common.util.SystemBarTintManager;
import com.gp.jupai.common.util.ToastUtils;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected InputMethodManager mInputMethodManager;
    /**更新*/
    protected static boolean isCheckUpdate;

    protected abstract void initialized();

    protected abstract void initMethod();

    protected abstract void initView();

    protected abstract void loadContentView();

    protected abstract void setListener();

    protected abstract void backEvent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().push(this);//将activity加入activity管理工具类
        SystemBarTintManager.setSystemBarTint(this, getResources().getColor(R.color.bg_yellow));//设置最高层的颜色
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//获取输入法管理器
        mContext = getApplicationContext();//上下文对象
        // loadContentView must run first, because initView looks up views that exist only once the
        // layout is set, and the later hooks build on those views.
        loadContentView();//加载内容布局
        initView();//初始化view
        initialized();// 初始化  静态变量、广播注册监听器。
        setListener();// 给按钮设置监听器  点击监听器之类的
        initMethod(); //具体方法 用来调用父类抽象方法的。
    }

    @Override
    protected void onDestroy() {
        // activity管理器移除本activity
        ActivityManager.getInstance().finish(this);
        super.onDestroy();
    }

    //触摸事件  点击外面隐藏输入法  但是也有按钮点击事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here, so tapping blank space hides the
        // keyboard while buttons keep their own clicks. The focus checks avoid using a null window
        // token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    //点击隐藏输入法
    public void goneImputMethod() {
        // peekDecorView returns null before the window's decor exists, and in that case nothing is
        // hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //添加回退键监听  调用 backeveent方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                backEvent();
                // Returning false reports the back key as not handled here, and super.onKeyDown is
                // skipped for it.
                handled = false;
                break;
            }
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }
    //上下文对象的get方法
    public Context getContext() {
        return mContext;
    }

    /**
     * 跳转到指定Activity的简单模版<br>
     * 传入需要跳转的Activity的类型,即可跳转
     *
     * @param target 目标Activity
     */

    public void startActivity(Class target) {
        ToastUtils.closd();//关闭吐丝
        Intent intent = new Intent(mContext, target);//创建意图
        startActivity(intent);
    }

    public void startActivityFinish(Class target) {
        ToastUtils.closd();
        Intent intent = new Intent(mContext, target);
        startActivity(intent);
        // finish comes after startActivity so the target is launched before this screen closes;
        // onDestroy then drops this activity from the manager stack.
        super.finish();
    }
    //参数一显式意图封装目标组件的具体类的名字
    public void startActivity(Class<?> target, Bundle bundle) {
        // Unlike the one-argument overload, this uses the activity itself as context and leaves
        // any toast open; a null bundle simply sends no extras.
        Intent intent = new Intent();
        intent.setClass(this, target);//动态设置意图的类名
        if (bundle != null) {
            intent.putExtras(bundle);//封装兼并
        }
        startActivity(intent);
    }

    //退出应用
    public void exitApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//开启一个新任务 应用键点开的时候是以任务分屏的
        startActivity(intent);
        ActivityManager.getInstance().Exit();
    }

}
