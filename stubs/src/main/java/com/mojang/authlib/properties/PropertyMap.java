// Stand-in for the host (Mojang authlib): a profile's signed properties, such as its skin (none without a sign-in service).
package com.mojang.authlib.properties;

public class PropertyMap {
}
