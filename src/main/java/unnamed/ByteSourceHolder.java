package unnamed;

final class ByteSourceHolder {

    /**
     * Filled once by the static initializer when the class loads; it holds two anonymous
     * ByteSource subclasses, stored under the ByteStrings type.
     */
    static final ByteStrings[] providers;

    static {
        providers = new ByteStrings[]{
                new ByteSource(ByteStrings.toBytes("")) {
                    @Override
                    protected byte[] getBytes() {
                        return ByteStrings.toBytes("");
                    }
                },
                new ByteSource(ByteStrings.toBytes("")) {
                    @Override
                    protected byte[] getBytes() {
                        return ByteStrings.toBytes("");
                    }
                }
        };
    }
}
