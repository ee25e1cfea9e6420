/*
 * Rewrites an image URL into a processing query: any existing query string is dropped, then
 * "?x-oss-process=image" is appended with optional format, resize and quality steps. URLs whose
 * path contains .mp4 come back unchanged.
 */
package com.ks.frame.imageload;

import com.ks.frame.imageload.config.IUrlConvert;
import com.ks.frame.imageload.param.ImageSize;

public class DefaultUrlConvert implements IUrlConvert {
    @Override
    public String convertWebp(int netType,boolean isWebp,String url,ImageSize size) {
        // An existing query is cut off unless the part before "?" names an .mp4, which is then
        // returned whole.
        if(url.contains("?")){
            String[] args=url.split("\\?");
            if(args.length>1){
                String realUrl=args[0];
                if(realUrl.contains(".mp4")||realUrl.contains(".MP4")){
                    return url;
                }else{
                    url=realUrl;
                }
            }
        }
        if(url.contains(".mp4")||url.contains(".MP4")){
            return url;
        }
        StringBuilder buffer = new StringBuilder(url);
        buffer.append("?x-oss-process=image");
        if(isWebp){
            buffer.append("/format,webp");
        }
        // .gif and .webp URLs get only the format step, with no resize or quality.
        if(url.contains(".gif")||url.contains(".webp")){
            return buffer.toString();
        }
        // Example: width 300, height 0, fitType 0, isWebp true turns "a.jpg?v=1" into
        // "a.jpg?x-oss-process=image/format,webp/resize,w_300,m_mfit".
        if (null != size && (size.height > 0 || size.width > 0)) {
            if (size.height > 0 && size.width > 0) {
                buffer.append("/resize,h_").append(size.height).append(",").append("w_").append(size.width);
            } else if (size.height > 0) {
                buffer.append("/resize,h_").append(size.height);
            } else {
                buffer.append("/resize,w_").append(size.width);
            }
            switch (size.fitType) {
                case 1:
                    buffer.append(",m_lfit");
                    break;
                case 2:
                    buffer.append(",m_fill");
                    break;
                case 3:
                    buffer.append(",m_pad");
                    break;
                case 4:
                    buffer.append(",m_fixed");
                    break;
                default:
                    buffer.append(",m_mfit");
                    break;
            }
        }
        // The quality step is added only when a global QualityConfig is set, and is chosen by
        // network type.
        if(PicLoaderManager.qualityConfig!=null){
            int quality=PicLoaderManager.qualityConfig.getQulity(netType);
            buffer.append("/quality,q_").append(quality);
        }
        return buffer.toString();
    }
}
