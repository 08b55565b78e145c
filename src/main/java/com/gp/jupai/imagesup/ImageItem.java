/*
 * Serializable record of one image's paths, id and selection flag; the flag starts unselected.
 */
package com.gp.jupai.imagesup;

import java.io.Serializable;

/**
 * 此类就是各个图片的Item实例
 *
 */
public class ImageItem implements Serializable {
	/** 未加压缩的图片路径*/
	public String imagePath;
	/** 缩略图*/
	public String thumbnailPath;
	/** 图片id*/
	public String imageId;
	public boolean isSelected = false;

}
