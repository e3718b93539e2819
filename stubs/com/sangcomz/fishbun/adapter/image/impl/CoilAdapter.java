// Stand-in for the FishBun image picker library (package com.sangcomz.fishbun): the image loader
// the app hands to setImageAdapter. The system picker draws its own thumbnails, so it holds nothing.
package com.sangcomz.fishbun.adapter.image.impl;

public class CoilAdapter {
}
