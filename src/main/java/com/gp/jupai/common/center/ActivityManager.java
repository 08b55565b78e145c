/*
 * Keeps a stack of live activities so the app can reach the newest one or close them all. init()
 * creates the single instance, BaseActivity pushes each activity on create and removes it on
 * destroy, and Exit() finishes every entry before ending the process.
 */
package com.gp.jupai.common.center;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * activity管理工具类
 */
public class ActivityManager {

    private static ActivityManager mManager = null;

    private ActivityManager() {

    }

    /**
     * 获取activity 管理对象
     *
     * @return 管理对象
     */
    public static ActivityManager getInstance() {
        // Returns null until init() has run, so init must be called before any activity is
        // created.
        return mManager;
    }

    /**
     * 初始化activity 管理器
     */
    public static void init() {
        mManager = new ActivityManager();
    }

    /**
     * 堆栈存储每一个activity
     */
    private Stack<Activity> stack = new Stack<Activity>();

    /**
     * 添加activity
     *
     * @param activity
     */
    public void push(Activity activity) {
        stack.add(activity);
    }

    /**
     * 移除对应的activity
     *
     * @param activity
     */
    public void finish(Activity activity) {
        if (activity != null) {
            stack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 获取当前运行的activity
     *
     * @return 栈顶的activity
     */
    public Activity currentActivity() {
        // The top is the most recently pushed activity still tracked; Stack.lastElement throws
        // NoSuchElementException when the stack is empty.
        return stack.lastElement();
    }

    /**
     * 应用程序退出 ,关闭所有activity ,关闭进程
     */
    public void Exit() {
        // 遍历副本，finish() 会从堆栈中移除元素
        Iterator<Activity> iterator = new ArrayList<Activity>(this.stack).iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            finish(activity);
        }
        this.stack.clear();//清空集合
        System.exit(0); //销毁当前进程
    }
}
