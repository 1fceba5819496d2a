package it.ralvaren.myreslib;

public final class R {
    private R() {}

    public static final class xml {
        public static final int provider_paths = 0x7f0c0000;

        private xml() {}
    }
}
