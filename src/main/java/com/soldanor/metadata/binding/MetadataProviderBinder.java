package com.soldanor.metadata.binding;

import com.soldanor.adapters.metadata.LiteralBasedProvider;
import com.soldanor.handler.HandlerInfo;
import com.soldanor.init.Logger;
import com.soldanor.interfaces.metadata.MetadataProvider;
import com.soldanor.interfaces.metadata.MetadataProviderAdapter;

import java.lang.reflect.Method;

/**
 * Binds the methods declared in {@link ProviderSpec} to the implementations
 * found in a {@link MetadataProvider}.
 */

public class MetadataProviderBinder {

    private final MetadataProvider provider;
    private final Method[] boundMethods;
    private final boolean[] sameArgsFlags;

    /**
     * Creates a binder without a provider: no methods are bound and all
     * lookups return <code>false</code> or <code>null</code>.
     */
    public MetadataProviderBinder() {
        this.provider = null;
        this.boundMethods = null;
        this.sameArgsFlags = null;
    }

    /**
     * @param provider
     *            A MetadataProvider instance.
     * @param bindingName
     *            A name denoting the configuration in use, reported in faults.
     * @param logger
     *            A logger where we can easily write messages.
     */
    public MetadataProviderBinder(MetadataProvider provider, String bindingName, Logger logger)
            throws BindingErrors.Fault {
        this.provider = provider;

        int maxOrd = 0;
        for (MethodId i : MethodId.values()) {
            if (MethodId.indexOf(i) > maxOrd) {
                maxOrd = MethodId.indexOf(i);
            }
        }
        this.boundMethods = new Method[maxOrd + 1];
        this.sameArgsFlags = new boolean[maxOrd + 1];

        for (Method specMethod : ProviderSpec.class.getDeclaredMethods()) {
            final ProviderMethod methProp = specMethod.getAnnotation(ProviderMethod.class);

            if (methProp == null) {
                continue;
            }

            final MethodId myMethodId = methProp.methodId();

            // 1. looks for the implementation defined exactly as in ProviderSpec
            final Method foundSpecMeth = findProviderMethod(
                    MethodId.nameOf(myMethodId),
                    specMethod.getParameterTypes(),
                    provider,
                    logger
                );

            // 2. methods that may also be implemented with the signature of the interface
            if (MethodId.compatOf(myMethodId) == CompatMode.OLD_VERSION) {
                if (foundSpecMeth == null) {
                    continue;
                }

                final String methErrorTitle = decode(-4930, -27317) + MethodId.nameOf(myMethodId)
                        + decode(-4936, 29942) + provider.getClass().getName();

                if (foundSpecMeth.getReturnType() != specMethod.getReturnType()) {
                    throw new BindingErrors.Fault(methErrorTitle + decode(-4956, 22101));
                }

                if (isProviderMethod(foundSpecMeth)) {
                    logger.error(decode(-4959, -18933) + methErrorTitle);
                    throw new BindingErrors.Fault(decode(-4954, -12816) + bindingName);
                }

                if (isAdapterMethod(foundSpecMeth)) {
                    logger.debug(methErrorTitle + decode(-4935, -22556));
                    continue;
                }

                final Method foundInterfaceMeth = findInterfaceMethod(
                        MethodId.nameOf(myMethodId),
                        logger
                    );
                assert foundInterfaceMeth != null;

                assert isProviderMethod(foundInterfaceMeth);

                assert foundInterfaceMeth.getReturnType() == foundSpecMeth.getReturnType();

                // checks how the provider implements the interface signature
                final Method foundProviderVersionMeth = findProviderMethod(
                        MethodId.nameOf(myMethodId),
                        foundInterfaceMeth.getParameterTypes(),
                        provider,
                        logger
                    );

                if (foundProviderVersionMeth == null) {
                    logger.warn(methErrorTitle + decode(-4958, -13834));
                    boundMethods[MethodId.indexOf(myMethodId)] = foundSpecMeth;
                } else if (isProviderMethod(foundProviderVersionMeth)) {
                    logger.warn(methErrorTitle + decode(-4952, 14465));
                    boundMethods[MethodId.indexOf(myMethodId)] = foundSpecMeth;
                } else if (isAdapterMethod(foundProviderVersionMeth)) {
                    logger.info(methErrorTitle + decode(-4960, -9279));
                } else {
                    logger.error(methErrorTitle + decode(-4957, 22590));
                    throw new BindingErrors.Fault(decode(-4947, 17608) + bindingName);
                }
                continue;
            }

            // 3. methods whose old version has the same arguments but another return type
            if (MethodId.compatOf(myMethodId) == CompatMode.OLD_VERSION_SAME_ARGS) {
                final Method foundSameArgsMeth = findDeclaredInterfaceMethod(
                        MethodId.nameOf(myMethodId),
                        specMethod.getParameterTypes(),
                        logger
                    );

                assert foundSameArgsMeth != null;

                assert isProviderMethod(foundSameArgsMeth);

                final String sameArgsMethErrorTitle = MethodId.nameOf(myMethodId) + decode(-4955, 20920)
                        + provider.getClass().getName();

                if (foundSameArgsMeth.getReturnType() == specMethod.getReturnType()) {
                    throw new BindingErrors.Fault(decode(-4946, 19990) + sameArgsMethErrorTitle);
                }

                assert foundSpecMeth != null;

                if (foundSpecMeth.getReturnType() == foundSameArgsMeth.getReturnType()) {
                    // the old version is in use; it counts only if the provider overrides it
                    sameArgsFlags[MethodId.indexOf(myMethodId)] =
                            !isProviderMethod(foundSpecMeth) && !isAdapterMethod(foundSpecMeth);
                    continue;
                }

                if (foundSpecMeth.getReturnType() != specMethod.getReturnType()) {
                    throw new BindingErrors.Fault(decode(-4932, 26201) + sameArgsMethErrorTitle
                            + decode(-4940, -11622));
                }

                assert !isProviderMethod(foundSpecMeth);

                assert !isAdapterMethod(foundSpecMeth);

                logger.warn(decode(-4948, 23525) + sameArgsMethErrorTitle + decode(-4945, -7837));
                boundMethods[MethodId.indexOf(myMethodId)] = foundSpecMeth;
                continue;
            }

            // 4. no compatibility mode: take the implementation if its return type fits
            if (foundSpecMeth == null) {
                continue;
            }

            assert !isProviderMethod(foundSpecMeth);

            assert !isAdapterMethod(foundSpecMeth);

            final String methErrorTitle = decode(-4951, -12012) + MethodId.nameOf(myMethodId)
                    + decode(-4955, 20920) + provider.getClass().getName();

            if (specMethod.getReturnType().isAssignableFrom(foundSpecMeth.getReturnType())) {
                logger.info(methErrorTitle);
                boundMethods[MethodId.indexOf(myMethodId)] = foundSpecMeth;
            } else {
                logger.warn(methErrorTitle + decode(-4939, 24182));
            }
        }
    }

    private static Method findProviderMethod(final String methodName,
            final Class<?>[] parameterTypes,
            final MetadataProvider provider,
            final Logger logger) {
        final Class<? extends MetadataProvider> providerClass =
                provider.getClass();

        try {
            return providerClass
                    .getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (RuntimeException | Error e) {
            logger.warn(decode(-4929, 27380) +
                        providerClass.getCanonicalName());
            logger.trace(decode(-4953, -679) + methodName);
            return null;
        }
    }

    private static Method findInterfaceMethod(String methodName, Logger logger) {
        Method foundInterfaceMeth = null;
        for (Method meth : MetadataProvider.class
                .getDeclaredMethods()) {
            if (meth.getName().equals(methodName)) {
                if (foundInterfaceMeth != null) {
                    logger.error(decode(-4950, 20596) +
                            methodName);
                    assert false;
                }
                foundInterfaceMeth = meth;
                // no break: check we do not have more than 1 method
            }
        }

        if (foundInterfaceMeth != null) {
            return foundInterfaceMeth;
        }
        else {
            logger.error(decode(-4949, -2737) + methodName);
            assert false;
            return null;
        }
    }

    private static Method findDeclaredInterfaceMethod(
            String methodName, Class<?>[] paramTypes, Logger logger) {
        try {
            return MetadataProvider.class.getDeclaredMethod(methodName, paramTypes);
        } catch (NoSuchMethodException e) {
            logger.error(decode(-4933, 23452) + methodName);
            assert false;
        } catch (RuntimeException | Error e) {
            logger.warn(decode(-4931, -30699) +
                    MetadataProvider.class.getCanonicalName());
            logger.trace(decode(-4934, 7146) + methodName);
        }
        return null;
    }

    private static boolean isProviderMethod(Method m) {
        return m.getDeclaringClass().equals(MetadataProvider.class);
    }

    private static boolean isAdapterMethod(Method m) {
        Class<?> c = m.getDeclaringClass();
        return (c.equals(MetadataProviderAdapter.class) ||
                    c.equals(LiteralBasedProvider.class));
    }

    /**
     * Tells if the provider overrides the old version of the method, having
     * the same arguments, identified by <code>methodId</code>.
     * 
     * @param methodId
     *            the methodId for which the compatibility is requested
     * @return <code>true</code> if the provider implements the old version
     */
    public boolean isSameArgs(MethodId methodId) {
        assert MethodId.compatOf(methodId) == CompatMode.OLD_VERSION_SAME_ARGS;

        if (provider == null) {
            return false;
        }

        assert sameArgsFlags.length > MethodId.indexOf(methodId);

        return this.sameArgsFlags[MethodId.indexOf(methodId)];
    }

    public boolean hasMethod(MethodId methodId) {
        if (provider == null) {
            return false;
        }

        assert boundMethods.length > MethodId.indexOf(methodId);

        return this.boundMethods[MethodId.indexOf(methodId)] != null;
    }

    /**
     * 
     * @param methodId
     *            identifies a method defined in {@link ProviderSpec}
     * @return the {@link Method} bound to the {@link ProviderSpec} method
     *         identified by methodId. If no method has been bound to this
     *         method, or the binder has no provider, null is returned
     */
    public Method getMethod(MethodId methodId) {
        if (provider == null) {
            return null;
        }

        assert boundMethods.length > MethodId.indexOf(methodId);

        return this.boundMethods[MethodId.indexOf(methodId)];
    }

    private Method getBoundMethodFor(Method specMethod) {
        ProviderMethod prop = specMethod.getAnnotation(ProviderMethod.class);
        return prop != null ? getMethod(prop.methodId()) : null;
    }

    /**
     * Creates a {@link HandlerInfo} object that can be used to invoke the
     * methods actually bound to the given provider.
     * 
     * @return a fresh HandlerInfo object or null if the binder has no provider.
     */
    public HandlerInfo createHandler() {
        if (provider == null) {
            return null;
        }

        return new ProviderHandler(
            this,
            HandlerInfo.forProvider(provider)
        );
    }

    public MetadataProvider getProvider() {
        return provider;
    }

    /* default */ static Method getBoundMethodOf(MetadataProviderBinder binder, Method specMethod) {
        return binder.getBoundMethodFor(specMethod);
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[26];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = '\u000f';
        int offset = -1;
        int salt = 39;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0: key = 43; break;
                    case 1: key = 122; break;
                    case 2: key = 117; break;
                    case 3: key = 15; break;
                    case 4: key = 30; break;
                    case 5: key = 103; break;
                    default: key = 95; break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // each further segment is preceded by its length
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // the second block is decoded with another salt
            packed = "";
            packedLength = packed.length();
            segmentLength = '!';
            offset = -1;
            salt = 20;
            lastBlock = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[26];
    }

    private static String decode(int id, int seed) {
        int index = (id ^ 0xffffecac) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0: shift = 36; break;
                case 1: shift = 75; break;
                case 2: shift = 170; break;
                case 3: shift = 9; break;
                case 4: shift = 112; break;
                case 5: shift = 58; break;
                case 6: shift = 110; break;
                case 7: shift = 185; break;
                case 8: shift = 248; break;
                case 9: shift = 229; break;
                case 10: shift = 161; break;
                case 11: shift = 187; break;
                case 12: shift = 96; break;
                case 13: shift = 132; break;
                case 14: shift = 31; break;
                case 15: shift = 213; break;
                case 16: shift = 104; break;
                case 17: shift = 126; break;
                case 18: shift = 23; break;
                case 19: shift = 40; break;
                case 20: shift = 160; break;
                case 21: shift = 169; break;
                case 22: shift = 12; break;
                case 23: shift = 208; break;
                case 24: shift = 154; break;
                case 25: shift = 151; break;
                case 26: shift = 91; break;
                case 27: shift = 201; break;
                case 28: shift = 100; break;
                case 29: shift = 21; break;
                case 30: shift = 50; break;
                case 31: shift = 149; break;
                case 32: shift = 240; break;
                case 33: shift = 108; break;
                case 34: shift = 156; break;
                case 35: shift = 215; break;
                case 36: shift = 131; break;
                case 37: shift = 227; break;
                case 38: shift = 10; break;
                case 39: shift = 95; break;
                case 40: shift = 206; break;
                case 41: shift = 44; break;
                case 42: shift = 54; break;
                case 43: shift = 143; break;
                case 44: shift = 16; break;
                case 45: shift = 127; break;
                case 46: shift = 155; break;
                case 47: shift = 41; break;
                case 48: shift = 176; break;
                case 49: shift = 6; break;
                case 50: shift = 252; break;
                case 51: shift = 221; break;
                case 52: shift = 241; break;
                case 53: shift = 255; break;
                case 54: shift = 140; break;
                case 55: shift = 84; break;
                case 56: shift = 73; break;
                case 57: shift = 148; break;
                case 58: shift = 113; break;
                case 59: shift = 34; break;
                case 60: shift = 25; break;
                case 61: shift = 55; break;
                case 62: shift = 171; break;
                case 63: shift = 92; break;
                case 64: shift = 46; break;
                case 65: shift = 56; break;
                case 66: shift = 214; break;
                case 67: shift = 218; break;
                case 68: shift = 102; break;
                case 69: shift = 30; break;
                case 70: shift = 224; break;
                case 71: shift = 137; break;
                case 72: shift = 163; break;
                case 73: shift = 212; break;
                case 74: shift = 78; break;
                case 75: shift = 203; break;
                case 76: shift = 69; break;
                case 77: shift = 189; break;
                case 78: shift = 177; break;
                case 79: shift = 146; break;
                case 80: shift = 99; break;
                case 81: shift = 93; break;
                case 82: shift = 220; break;
                case 83: shift = 175; break;
                case 84: shift = 245; break;
                case 85: shift = 130; break;
                case 86: shift = 0; break;
                case 87: shift = 45; break;
                case 88: shift = 7; break;
                case 89: shift = 63; break;
                case 90: shift = 191; break;
                case 91: shift = 217; break;
                case 92: shift = 60; break;
                case 93: shift = 235; break;
                case 94: shift = 193; break;
                case 95: shift = 237; break;
                case 96: shift = 216; break;
                case 97: shift = 51; break;
                case 98: shift = 107; break;
                case 99: shift = 42; break;
                case 100: shift = 103; break;
                case 101: shift = 67; break;
                case 102: shift = 129; break;
                case 103: shift = 77; break;
                case 104: shift = 97; break;
                case 105: shift = 184; break;
                case 106: shift = 72; break;
                case 107: shift = 207; break;
                case 108: shift = 28; break;
                case 109: shift = 4; break;
                case 110: shift = 24; break;
                case 111: shift = 128; break;
                case 112: shift = 236; break;
                case 113: shift = 234; break;
                case 114: shift = 109; break;
                case 115: shift = 194; break;
                case 116: shift = 138; break;
                case 117: shift = 147; break;
                case 118: shift = 159; break;
                case 119: shift = 90; break;
                case 120: shift = 244; break;
                case 121: shift = 136; break;
                case 122: shift = 115; break;
                case 123: shift = 122; break;
                case 124: shift = 198; break;
                case 125: shift = 29; break;
                case 126: shift = 47; break;
                case 127: shift = 197; break;
                case 128: shift = 74; break;
                case 129: shift = 26; break;
                case 130: shift = 242; break;
                case 131: shift = 86; break;
                case 132: shift = 190; break;
                case 133: shift = 180; break;
                case 134: shift = 120; break;
                case 135: shift = 13; break;
                case 136: shift = 205; break;
                case 137: shift = 250; break;
                case 138: shift = 202; break;
                case 139: shift = 32; break;
                case 140: shift = 195; break;
                case 141: shift = 61; break;
                case 142: shift = 117; break;
                case 143: shift = 254; break;
                case 144: shift = 76; break;
                case 145: shift = 19; break;
                case 146: shift = 65; break;
                case 147: shift = 70; break;
                case 148: shift = 118; break;
                case 149: shift = 186; break;
                case 150: shift = 204; break;
                case 151: shift = 165; break;
                case 152: shift = 62; break;
                case 153: shift = 211; break;
                case 154: shift = 210; break;
                case 155: shift = 119; break;
                case 156: shift = 66; break;
                case 157: shift = 164; break;
                case 158: shift = 230; break;
                case 159: shift = 20; break;
                case 160: shift = 39; break;
                case 161: shift = 246; break;
                case 162: shift = 49; break;
                case 163: shift = 125; break;
                case 164: shift = 124; break;
                case 165: shift = 152; break;
                case 166: shift = 134; break;
                case 167: shift = 37; break;
                case 168: shift = 79; break;
                case 169: shift = 200; break;
                case 170: shift = 1; break;
                case 171: shift = 38; break;
                case 172: shift = 18; break;
                case 173: shift = 239; break;
                case 174: shift = 142; break;
                case 175: shift = 22; break;
                case 176: shift = 219; break;
                case 177: shift = 199; break;
                case 178: shift = 141; break;
                case 179: shift = 81; break;
                case 180: shift = 144; break;
                case 181: shift = 158; break;
                case 182: shift = 179; break;
                case 183: shift = 222; break;
                case 184: shift = 114; break;
                case 185: shift = 43; break;
                case 186: shift = 145; break;
                case 187: shift = 68; break;
                case 188: shift = 57; break;
                case 189: shift = 33; break;
                case 190: shift = 247; break;
                case 191: shift = 85; break;
                case 192: shift = 157; break;
                case 193: shift = 52; break;
                case 194: shift = 87; break;
                case 195: shift = 243; break;
                case 196: shift = 111; break;
                case 197: shift = 167; break;
                case 198: shift = 174; break;
                case 199: shift = 8; break;
                case 200: shift = 101; break;
                case 201: shift = 27; break;
                case 202: shift = 153; break;
                case 203: shift = 253; break;
                case 204: shift = 162; break;
                case 205: shift = 98; break;
                case 206: shift = 233; break;
                case 207: shift = 116; break;
                case 208: shift = 188; break;
                case 209: shift = 3; break;
                case 210: shift = 168; break;
                case 211: shift = 135; break;
                case 212: shift = 182; break;
                case 213: shift = 139; break;
                case 214: shift = 238; break;
                case 215: shift = 228; break;
                case 216: shift = 82; break;
                case 217: shift = 5; break;
                case 218: shift = 83; break;
                case 219: shift = 15; break;
                case 220: shift = 223; break;
                case 221: shift = 121; break;
                case 222: shift = 11; break;
                case 223: shift = 123; break;
                case 224: shift = 59; break;
                case 225: shift = 196; break;
                case 226: shift = 192; break;
                case 227: shift = 232; break;
                case 228: shift = 231; break;
                case 229: shift = 225; break;
                case 230: shift = 48; break;
                case 231: shift = 2; break;
                case 232: shift = 226; break;
                case 233: shift = 64; break;
                case 234: shift = 249; break;
                case 235: shift = 106; break;
                case 236: shift = 88; break;
                case 237: shift = 17; break;
                case 238: shift = 94; break;
                case 239: shift = 53; break;
                case 240: shift = 183; break;
                case 241: shift = 251; break;
                case 242: shift = 172; break;
                case 243: shift = 173; break;
                case 244: shift = 71; break;
                case 245: shift = 80; break;
                case 246: shift = 181; break;
                case 247: shift = 150; break;
                case 248: shift = 35; break;
                case 249: shift = 178; break;
                case 250: shift = 133; break;
                case 251: shift = 209; break;
                case 252: shift = 166; break;
                case 253: shift = 89; break;
                case 254: shift = 14; break;
                default: shift = 105; break;
            }
            int evenKey = (seed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // even and odd positions use two separate rolling keys
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
