package za.co.jalnorix;

public final class Manifest {
}
