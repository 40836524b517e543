package com.jf.andaotong;

public final class R {
}
