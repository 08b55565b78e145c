/*
 * Plain holder grouping ImageItem entries under a bucket name, with a count.
 */
package com.gp.jupai.imagesup;

import java.util.List;

/**
 * 此类就实体类，用来把ImageItem的图片集合分类为集合中的集合
 *
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
