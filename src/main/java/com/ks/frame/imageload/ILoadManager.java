package com.ks.frame.imageload;

import android.content.Context;

import com.ks.frame.imageload.config.QualityConfig;

/***
 * 提供自定义加载器的切换,使用者不需要关注的接口
 */
public interface ILoadManager extends ILoad{


    /**
     * regist other loader implement, key is LoaderEnum, value is the loader
     * @param type
     * @param loader
     */
    public void registLoader(LoaderEnum type,ILoad loader);

    /**
     * Makes the loader registered under this type the one used by the manager's own load calls.
     */
    public void switchLoad(LoaderEnum name);

    void setGlobleGray(boolean gray);

    public ILoad getLoad(LoaderEnum type);


    /**
     * Loads with the loader registered under the given type rather than the current one.
     */
    void loadImage(LoaderEnum name,LoadOptions loadOptions);

    @Override
    void init(Context context, ImageLoaderConfig config);


    /**
     * Sets the per-network quality used when URLs are converted.
     */
    void setNetQualityConfig(QualityConfig qualityConfig);
}
