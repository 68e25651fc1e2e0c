// Stand-in for the Baidu marker image (com.baidu.mapapi.map.BitmapDescriptor); the stand-in map draws nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
