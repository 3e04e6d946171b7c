// Stand-in for the Videoplaza ad kit's creative (se.videoplaza.kit.model.Creative): the ad request
// stand-in serves none.
package se.videoplaza.kit.model;

public interface Creative {
}
