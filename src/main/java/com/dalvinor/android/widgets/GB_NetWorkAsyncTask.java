/*
 * AsyncTask that hands each lifecycle step to an AsyncTaskSteps object given at construction, so
 * callers supply behaviour without subclassing. doInBackground runs on a worker thread, and its
 * HashMap result goes to onPostExecute on the main thread. If the task is cancelled, onCancelled
 * runs instead of onPostExecute.
 */
package com.dalvinor.android.widgets;

import android.os.AsyncTask;

import java.util.HashMap;

public class GB_NetWorkAsyncTask extends AsyncTask<Object,Integer,HashMap<String,Object>> {

    /**
     * Callback详解
     * 
     * 1.onPreExecute()&emsp;任务执行之前运行&emsp;
     * 2.doInBackground(Object...)&ensp;任务在子线程中运行&emsp;
     * 3.onPostExecute(A)&emsp;任务执行之后运行&emsp;
     * 4.onProgressUpdate(B)&emsp;不读取&ensp;doInBackground参数类型进行显示,如果需要显示在值由self -> publishProgress(int progress) 提供
     * 5.onCancelled()        任务被取消后触发
     * 
     * 
     */
    public interface AsyncTaskSteps {
        void onPreExecute();                                     // 1.任务执行之前运行
        HashMap<String, Object> doInBackground(Object... object); // 2.任务在子线程中运行
        void onPostExecute(HashMap<String, Object> result);      // 3.任务执行之后运行并返回HashMap对象
        void onCancelled();                                      // 4.任务被取消后触发
        void onProgressUpdate(Integer... progress);              // 5.进度条更新时调用
    }

    private AsyncTaskSteps asyncTaskSteps;

    /**
     * steps must not be null, because every callback calls it without a check.
     */
    public GB_NetWorkAsyncTask(AsyncTaskSteps steps) {
        this.asyncTaskSteps = steps;
    }

    @Override
    public void onPreExecute() {
        asyncTaskSteps.onPreExecute();
    }

    @Override
    public HashMap<String, Object> doInBackground(Object... object) {
        return asyncTaskSteps.doInBackground(object);
    }

    @Override
    public void onPostExecute(HashMap<String, Object> result) {
        asyncTaskSteps.onPostExecute(result);
    }

    /**
     * AsyncTask's onCancelled(result) calls this no-argument form, so the result of a cancelled
     * run is not passed on.
     */
    @Override
    public void onCancelled() {
        asyncTaskSteps.onCancelled();
    }

    /**
     * Runs only after publishProgress is called on this task, and receives the values given there.
     */
    @Override
    public void onProgressUpdate(Integer... progress) {
        asyncTaskSteps.onProgressUpdate(progress);
    }
}
