// Stand-in for the Brightcove player's own controls
// (com.brightcove.player.mediacontroller.BrightcoveMediaController): the player stand-in shows no
// controls of its own, so this only names the type that callers hand to setMediaController.
package com.brightcove.player.mediacontroller;

public class BrightcoveMediaController {
}
