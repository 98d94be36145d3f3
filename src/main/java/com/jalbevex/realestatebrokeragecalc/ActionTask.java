package com.jalbevex.realestatebrokeragecalc;

// 버튼이나 타이머가 끝난 뒤 실행할 작업: dismissCallback이 있으면 그것을, 없으면 argCallback에 args를 넘겨 실행
public class ActionTask {

    public interface DismissCallback {
        void onEvent();
    }

    public interface ArgCallback {
        void onEvent(CalcUtil.ArgBundle<Object> args);
    }

    public DismissCallback dismissCallback;
    public ArgCallback argCallback;
    public CalcUtil.ArgBundle<Object> args;

    /**
     * The dismiss callback wins when both are set. With neither set this does nothing, and args
     * may be null.
     */
    public void execute() {
        if (dismissCallback != null) {
            dismissCallback.onEvent();
        } else if (argCallback != null) {
            argCallback.onEvent(args);
        }
    }

    /**
     * After release, execute does nothing until new callbacks are assigned.
     */
    public void release() {
        dismissCallback = null;
        argCallback = null;
        args = null;
    }
}
