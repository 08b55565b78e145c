/*
 * Holds one process-wide callback that receives a list of image URL strings; each new Entity
 * replaces it for everyone.
 */
package com.gp.jupai.imagesup;

import java.util.List;

public class Entity {
    /**异步回调，主要用于获取网络图片url*/
   public static imagesUrlListener listener;
   public  Entity(imagesUrlListener mlistener){
              this.listener = mlistener;
   }
    public interface imagesUrlListener{
        public void imageUrlOnback(List<String> listUrl);
    }
}
