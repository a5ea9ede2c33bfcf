package me.dm7.barcodescanner.zxing;

public final class R{
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int borderAlpha = 0x7f04003f;
        public static final int borderColor = 0x7f040040;
        public static final int borderLength = 0x7f040041;
        public static final int borderWidth = 0x7f040042;
        public static final int cornerRadius = 0x7f0400b8;
        public static final int finderOffset = 0x7f0400f0;
        public static final int laserColor = 0x7f04012d;
        public static final int laserEnabled = 0x7f04012e;
        public static final int maskColor = 0x7f040182;
        public static final int roundedCorner = 0x7f0401ac;
        public static final int shouldScaleToFill = 0x7f0401b7;
        public static final int squaredFinder = 0x7f0401c7;
    }

    public static final class color {
        private color() { }

        public static final int viewfinder_border = 0x7f0600ad;
        public static final int viewfinder_laser = 0x7f0600ae;
        public static final int viewfinder_mask = 0x7f0600af;
    }

    public static final class integer {
        private integer() {}

        public static final int viewfinder_border_length = 0x7f0b0010;
        public static final int viewfinder_border_width = 0x7f0b0011;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] BarcodeScannerView = { 0x7f04003f, 0x7f040040, 0x7f040041, 0x7f040042, 0x7f0400b8, 0x7f0400f0,
                0x7f04012d, 0x7f04012e, 0x7f040182, 0x7f0401ac, 0x7f0401b7, 0x7f0401c7 };
        public static final int BarcodeScannerView_borderAlpha = 0;
        public static final int BarcodeScannerView_borderColor = 1;
        public static final int BarcodeScannerView_borderLength = 2;
        public static final int BarcodeScannerView_borderWidth = 3;
        public static final int BarcodeScannerView_cornerRadius = 4;
        public static final int BarcodeScannerView_finderOffset = 5;
        public static final int BarcodeScannerView_laserColor = 6;
        public static final int BarcodeScannerView_laserEnabled = 7;
        public static final int BarcodeScannerView_maskColor = 8;
        public static final int BarcodeScannerView_roundedCorner = 9;
        public static final int BarcodeScannerView_shouldScaleToFill = 10;
        public static final int BarcodeScannerView_squaredFinder = 11;
    }
}
