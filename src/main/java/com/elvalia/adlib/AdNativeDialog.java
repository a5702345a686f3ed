package com.elvalia.adlib;

import d.p.n_2;

/**
 * This declares the n_2 interface and adds no members.
 */
public class AdNativeDialog implements n_2
{
}
