-- Stand-in for the app's content server: the parameters database (parameters.sqlite), shared by
-- the apps, built by server.py at its start. server.py gives the SQL png(name, w, h) (a generated
-- PNG), server() (this server's URL), yday(offset) (day number of today+offset) and
-- ddate(offset, format) (today+offset as text).

-- The version row ToolsDB.getVersion reads.
CREATE TABLE info (_id INTEGER PRIMARY KEY, version INTEGER, androidversion INTEGER, iosversion NUMERIC, date TEXT, updated TEXT);
INSERT INTO info VALUES (1, 2, 1, 1, ddate(0, '%Y-%m-%d'), ddate(0, '%Y-%m-%d'));

-- Categories: one text column per language; the app database's categories(id) says which an app
-- shows. Id 0 holds the fallback icon and bar. licon/lbar: the language's own icon and bar.
CREATE TABLE categories (_id INTEGER PRIMARY KEY, es TEXT, en TEXT, icon BLOB, licon BLOB, bar BLOB, lbar BLOB);
INSERT INTO categories VALUES (0, 'General', 'General', png('category0', 64, 64), NULL, png('bar0', 480, 80), NULL);
INSERT INTO categories VALUES (1, 'Comer y beber', 'Eat and drink', png('category1', 64, 64), png('lcategory1', 64, 64), png('bar1', 480, 80), png('lbar1', 480, 80));
INSERT INTO categories VALUES (2, 'Compras', 'Shopping', png('category2', 64, 64), png('lcategory2', 64, 64), png('bar2', 480, 80), png('lbar2', 480, 80));
INSERT INTO categories VALUES (3, 'Salud', 'Health', png('category3', 64, 64), png('lcategory3', 64, 64), png('bar3', 480, 80), NULL);
INSERT INTO categories VALUES (4, 'Servicios públicos', 'Public services', png('category4', 64, 64), NULL, png('bar4', 480, 80), NULL);
INSERT INTO categories VALUES (5, 'Cultura y ocio', 'Culture and leisure', png('category5', 64, 64), NULL, NULL, NULL);

-- Subcategories of the categories; id 0 holds the fallback icon and map markers.
CREATE TABLE subcategories (_id INTEGER PRIMARY KEY, categoryId INTEGER, es TEXT, en TEXT, icon BLOB, licon BLOB, bar BLOB, lbar BLOB, marker BLOB, lmarker BLOB);
INSERT INTO subcategories VALUES (0, 0, 'General', 'General', png('subcategory0', 64, 64), NULL, png('subbar0', 480, 80), NULL, png('marker0', 32, 48), NULL);
INSERT INTO subcategories VALUES (1, 1, 'Restaurantes', 'Restaurants', png('subcategory1', 64, 64), NULL, NULL, NULL, png('marker1', 32, 48), NULL);
INSERT INTO subcategories VALUES (2, 1, 'Cafeterías', 'Cafés', png('subcategory2', 64, 64), NULL, NULL, NULL, NULL, NULL);
INSERT INTO subcategories VALUES (3, 2, 'Tiendas', 'Shops', png('subcategory3', 64, 64), png('lsubcategory3', 64, 64), NULL, NULL, png('marker3', 32, 48), png('lmarker3', 32, 48));
INSERT INTO subcategories VALUES (4, 2, 'Centros comerciales', 'Shopping centres', png('subcategory4', 64, 64), NULL, NULL, NULL, NULL, NULL);
INSERT INTO subcategories VALUES (5, 3, 'Farmacias', 'Chemists', png('subcategory5', 64, 64), NULL, NULL, NULL, png('marker5', 32, 48), NULL);
INSERT INTO subcategories VALUES (6, 3, 'Hospitales', 'Hospitals', png('subcategory6', 64, 64), NULL, NULL, NULL, NULL, NULL);
INSERT INTO subcategories VALUES (7, 4, 'Ayuntamiento', 'Town hall', png('subcategory7', 64, 64), NULL, NULL, NULL, NULL, NULL);
INSERT INTO subcategories VALUES (8, 5, 'Museos', 'Museums', png('subcategory8', 64, 64), NULL, NULL, NULL, NULL, NULL);

-- The tables DBParameters.addCategory/addSubcategory and their updates write (language es).
CREATE TABLE categorieses (_id INTEGER PRIMARY KEY, name TEXT, icon BLOB);
CREATE TABLE subcategorieses (_id INTEGER PRIMARY KEY, name TEXT, icon BLOB, categoryid INTEGER);

-- Screen texts by name, one column per language.
CREATE TABLE hmitexts (_id INTEGER PRIMARY KEY, name TEXT, es TEXT, en TEXT);
INSERT INTO hmitexts (name, es, en) VALUES ('yesterday', 'Ayer', 'Yesterday');
INSERT INTO hmitexts (name, es, en) VALUES ('tomorrow', 'Mañana', 'Tomorrow');
INSERT INTO hmitexts (name, es, en) VALUES ('weatherhumidity', 'Humedad', 'Humidity');
INSERT INTO hmitexts (name, es, en) VALUES ('weathertemp', 'Temperatura', 'Temperature');
INSERT INTO hmitexts (name, es, en) VALUES ('weatherwind', 'Viento', 'Wind');
INSERT INTO hmitexts (name, es, en) VALUES ('weather', 'El tiempo', 'Weather');
INSERT INTO hmitexts (name, es, en) VALUES ('chemists', 'Farmacias de guardia', 'Chemists on duty');
INSERT INTO hmitexts (name, es, en) VALUES ('toolchemists', 'Farmacias de guardia', 'Chemists on duty');

-- Apps a share is offered to (android: package prefix); vcard 1: also for contact cards.
CREATE TABLE sharing (_id INTEGER PRIMARY KEY, android TEXT, ios TEXT, vcard INTEGER);
INSERT INTO sharing VALUES (1, 'com.whatsapp', 'whatsapp', 1);
INSERT INTO sharing VALUES (2, 'com.google.android.gm', 'mailto', 1);
INSERT INTO sharing VALUES (3, 'com.facebook.katana', 'fb', 0);
INSERT INTO sharing VALUES (4, 'com.twitter.android', 'twitter', 0);

-- Shared settings: w_<device language> is the weather service's language code.
CREATE TABLE settings (_id INTEGER PRIMARY KEY, key TEXT, value TEXT);
INSERT INTO settings (key, value) VALUES ('w_es', 'SP');
INSERT INTO settings (key, value) VALUES ('w_en', 'EN');
