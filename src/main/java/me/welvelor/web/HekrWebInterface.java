package me.welvelor.web;

/**
 * 描述：HekrWeb的宿主需要实现的接口
 */
public interface HekrWebInterface {

    /**
     * The page has closed itself for good.
     */
    void onWebFinish();
}
