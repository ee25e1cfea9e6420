/* Stand-in for react-native-svga-player's package (not served; needs React Native's engine): a package with no modules here. */
package bang.svga.player;

import com.facebook.react.ReactPackage;

public class RNSvgaPlayerPackage implements ReactPackage {
}
