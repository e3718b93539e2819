// Stand-in for the FishBun image picker library (package com.sangcomz.fishbun): the image types
// the picker offers; exceptMimeType(...) removes some of them.
package com.sangcomz.fishbun;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp");

    final String type;

    MimeType(String type) {
        this.type = type;
    }
}
