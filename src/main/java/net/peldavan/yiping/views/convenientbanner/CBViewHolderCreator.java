/*
 * ConvenientBanner calls this factory for each page it instantiates, so every page gets its own
 * Holder.
 */
package net.peldavan.yiping.views.convenientbanner;

/**
 * 轮播图每一页的 Holder 由它创建。
 */
public interface CBViewHolderCreator<Holder extends ConvenientBanner.Holder<?>> {
    Holder createHolder();
}
