# Unpacks the AARs onto the classpath and makes R and the resource apk.
set -e
cd target/aar
for a in *.aar; do unzip -qo "$a" -d "${a%.aar}"; unzip -qo "${a%.aar}/classes.jar" -d ../classes; done
cd ../..
mkdir -p target/r
aapt package -f -m --auto-add-overlay --extra-packages androidx.core:androidx.recyclerview:coil.base \
  -M src/main/AndroidManifest.xml -S src/main/res -S target/aar/core-1.6.0/res \
  -S target/aar/recyclerview-1.2.1/res -S target/aar/coil-base-1.4.0/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/app.apk
javac -d target/classes $(find target/r -name R.java)
