/*
 * Wraps a separate before advice and after-returning advice into one MethodInterceptor. invoke
 * runs the before advice, then the target, then the after advice with the target's result, and
 * returns that result unchanged. Both advices must be set before the first call.
 */
package framework.basic.aop;

import java.io.Serializable;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.AfterAdvice;
import org.springframework.aop.AfterReturningAdvice;
import org.springframework.aop.MethodBeforeAdvice;

public class LogIntercepter implements MethodInterceptor, AfterAdvice, Serializable {

    private AfterReturningAdvice advice;
    private MethodBeforeAdvice beforeAdvice;

    public AfterReturningAdvice getAdvice() {
        return advice;
    }

    public MethodBeforeAdvice getBeforeAdvice() {
        return beforeAdvice;
    }

    @Override
    public Object invoke(MethodInvocation mi) throws Throwable {
        beforeAdvice.before(mi.getMethod(), mi.getArguments(), mi.getThis());
        // If the target throws, the exception propagates and the after-returning advice is
        // skipped.
        Object retVal = mi.proceed();
        advice.afterReturning(retVal, mi.getMethod(), mi.getArguments(), mi.getThis());
        return retVal;
    }

    public void setAdvice(AfterReturningAdvice advice) {
        this.advice = advice;
    }

    public void setBeforeAdvice(MethodBeforeAdvice beforeAdvice) {
        this.beforeAdvice = beforeAdvice;
    }
}
