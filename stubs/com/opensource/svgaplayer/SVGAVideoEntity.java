/* Stand-in for SVGAPlayer's decoded animation (see SVGAParser): never produced here. */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
