package app.transfer2;

// 간단한 플래그. volatile로 선언하여 멀티스레드 환경(백그라운드 스레드
// 포함)에서도 최신 값이 보장되도록 한다.
public abstract class FeatureFlags {

    /**
     * Starts enabled, so code reading it before any write sees true.
     */
    public static volatile boolean enabled = true;
}
