// Stand-in for the Siemens colour game API's Layer (not served by any registry): only the type
// that the game's import names.
package com.siemens.mp.color_game;

public abstract class Layer {
}
