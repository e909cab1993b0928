// Stand-in for the image picker library (picked picture): the file path of one picture.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
