package com.millennialmedia.android;

/**
 * Stand-in for the ad network SDK's ad request, which is not available here. It carries nothing.
 */
public class MMRequest {
}
