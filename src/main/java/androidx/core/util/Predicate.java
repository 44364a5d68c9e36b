package androidx.core.util;

import android.annotation.SuppressLint;

import java.util.Objects;

/**
 * Represents a predicate (boolean-valued function) of one argument.
 *
 * <br>This is a functional interface whose functional method is {@link #test(Object)}.
 *
 * @param <T> The type of the input to the predicate
 *
 * @see androidx.core.util.Predicate
 */
@SuppressLint("UnknownNullness")
public interface Predicate<T> {

    /**
     * Returns a predicate that tests if two arguments are equal according to {@link
     * Objects#equals(Object, Object)}.
     *
     * @param targetRef the object reference with which to compare for equality, which may be {@code
     *     null}
     * @return a predicate that tests if two arguments are equal according to {@link
     *     Objects#equals(Object, Object)}
     * @see androidx.core.util.Predicate#isEqual(Object)
     */
    @SuppressLint("MissingNullability")
    static <T> Predicate<T> isEqual(@SuppressLint("MissingNullability") Object targetRef) {
        // A null target gets its own predicate so that equals is never invoked on null; a non-null
        // target is captured once and compared with its own equals.
        return (null == targetRef)
                ? Predicate::testIsNull
                : (object) -> Predicate.testEquals(targetRef, object);
    }

    /**
     * Matches only a null argument; used when the target passed to isEqual was null.
     */
    private static boolean testIsNull(Object object) {
        return Objects.isNull(object);
    }

    /**
     * targetRef is never null here, because isEqual routes null targets to testIsNull.
     */
    private static boolean testEquals(Object targetRef, Object object) {
        return targetRef.equals(object);
    }

    /**
     * Returns a predicate that represents the logical negation of the supplied predicate.
     *
     * @return a predicate that represents the logical negation of the supplied predicate
     *
     * @see androidx.core.util.Predicate#not(Predicate)
     */
    @SuppressLint("MissingNullability")
    static <T> Predicate<T> not(@SuppressLint("MissingNullability")
            Predicate<? super T> target) {
        // Fails fast on a null target instead of deferring the failure to the first test call.
        Objects.requireNonNull(target);
        //noinspection unchecked
        return (Predicate<T>) target.negate();
    }

    /**
     * Returns a predicate that represents the logical negation of this predicate.
     *
     * @return a predicate that represents the logical negation of this predicate
     *
     * @see androidx.core.util.Predicate#negate()
     */
    @SuppressLint("MissingNullability")
    default Predicate<T> negate() {
        // Each call to test re-evaluates this predicate and inverts the result; nothing is cached.
        return (t) -> !test(t);
    }

    /**
     * Returns a composed predicate that represents a logical AND of this predicate and another. When
     * evaluating the composed predicate, if this predicate is {@code false},
     * then the {@code other} predicate is not evaluated. <br>
     *
     * <br>Any exceptions thrown during evaluation of either predicate are relayed to the caller; if
     * evaluation of this predicate throws an exception, the {@code other} predicate will not be
     * evaluated.
     *
     * @param other a predicate that will be logically-ANDed with this predicate
     * @return a composed predicate that represents the short-circuiting logical AND of this
     *     predicate and the {@code other} predicate
     *
     * @see androidx.core.util.Predicate#and(Predicate)
     */
    @SuppressLint("MissingNullability")
    default Predicate<T> and(@SuppressLint("MissingNullability")
            Predicate<? super T> other) {
        // Checked eagerly so a null other fails at composition time, not on the first evaluation.
        Objects.requireNonNull(other);
        // Short-circuit AND: other is evaluated only when this predicate returns true.
        return (t) -> test(t) && other.test(t);
    }

    /**
     * Returns a composed predicate that represents a logical OR of this predicate and another. When
     * evaluating the composed predicate, if this predicate is {@code true},
     * then the {@code other} predicate is not evaluated. <br>
     * <br>Any exceptions thrown during evaluation of either predicate are relayed to the caller; if
     * evaluation of this predicate throws an exception, the {@code other} predicate will not be
     * evaluated.
     *
     * @param other a predicate that will be logically-ORed with this predicate
     * @return a composed predicate that represents the short-circuiting logical OR of this
     *     predicate and the {@code other} predicate
     * @see androidx.core.util.Predicate#or(Predicate)
     */
    @SuppressLint("MissingNullability")
    default Predicate<T> or(@SuppressLint("MissingNullability") Predicate<? super T> other) {
        // Checked eagerly so a null other fails at composition time, not on the first evaluation.
        Objects.requireNonNull(other);
        // Short-circuit OR: other is evaluated only when this predicate returns false.
        return (t) -> test(t) || other.test(t);
    }

    /**
     * Evaluates this predicate on the given argument.
     *
     * @param t the input argument
     * @return {@code true} if the input argument matches the predicate, otherwise {@code false}
     *
     * @see androidx.core.util.Predicate#test(Object)
     */
    boolean test(T t);

}
