/* Stand-in for the game's native libraries (cocos2d, box2d, cocosdenshion, game): the build makes each of them,
 * empty, from this one source, so that the activity's System.loadLibrary calls find them. */
