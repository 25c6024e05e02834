-- Stand-in for the app's content server: the companies database (es03001company.sqlite), built
-- by server.py at its start. server.py gives the SQL png(name, w, h) (a generated PNG), server()
-- (this server's URL), yday(offset) (day number of today+offset) and ddate(offset, format)
-- (today+offset as text).

-- The version row ToolsDB.getVersion reads.
CREATE TABLE info (_id INTEGER PRIMARY KEY, version INTEGER, androidversion INTEGER, iosversion NUMERIC, date TEXT, updated TEXT);
INSERT INTO info VALUES (1, 5, 1, 1, ddate(0, '%Y-%m-%d'), ddate(0, '%Y-%m-%d'));

-- Companies. layout: 100, 999 (title and one description), 700 (a page per description), 800
-- (info and services tabs), any other the basic dialog. subcategoriesId, tag and topids hold
-- ids as ":4:12:"; topids: the top companies (e.g. a shopping centre) it is inside, topmap the
-- plan of the top company it is on (pictures/<top>/m<topmap>.jpg) at topx, topy. Colour and
-- font columns 1 are the body's, 2 the title's. cityId: the city (read by the by-city
-- search).
CREATE TABLE company (_id INTEGER PRIMARY KEY, name TEXT, address TEXT, addresscomplementary TEXT, postalcode TEXT,
    city TEXT, cityId INTEGER, region TEXT, telephone TEXT, fax TEXT, email TEXT, web TEXT, twiter TEXT, facebook TEXT,
    tag TEXT, info TEXT, layout INTEGER, level INTEGER, subcategoriesId TEXT, topids TEXT, topmap INTEGER,
    topx INTEGER, topy INTEGER, latitude REAL, longitude REAL, icon BLOB, logo BLOB,
    backgroundcolor1 TEXT, textcolor1 TEXT, textfont1 TEXT, backgroundcolor2 TEXT, textcolor2 TEXT, textfont2 TEXT);
INSERT INTO company VALUES (1, 'Restaurante El Puerto', 'Paseo del Puerto 3', 'Local 2', '03001', 'Villamar', 1, 'Costa Azul',
    '965 123 456', '965 123 457', 'reservas@elpuerto.example', 'www.elpuerto.example', 'twitter.com/elpuerto_example', 'facebook.com/elpuerto.example',
    ':1:2:5:', server() || 'es03001/info/elpuerto.pdf', 100, 1, ':1:', '', 0, 0, 0, 38.3410, -0.4780, png('company1', 64, 64), png('logo1', 200, 100),
    '#FFF8E7', '#5A2D0C', 'DejaVuSans.ttf', '#8C1C13', '#FFFFFF', 'DejaVuSans.ttf');
INSERT INTO company VALUES (2, 'Café Central', 'Plaza Mayor 1', '', '03001', 'Villamar', 1, 'Costa Azul',
    '965 222 333', '', '', '', '', '', ':5:', '', 999, 1, ':2:', '', 0, 0, 0, 38.3461, -0.4822, png('company2', 64, 64), NULL,
    '', '', '', '', '', '');
INSERT INTO company VALUES (3, 'Centro Comercial Las Palmeras', 'Avenida de las Palmeras 40', '', '03002', 'Villamar', 1, 'Costa Azul',
    '965 300 300', '', 'info@laspalmeras.example', 'www.laspalmeras.example', '', 'facebook.com/laspalmeras.example',
    ':3:6:', '', 800, 1, ':4:', '', 0, 0, 0, 38.3520, -0.4900, png('company3', 64, 64), png('logo3', 200, 100),
    '#EEF6EE', '#1B4332', 'DejaVuSans.ttf', '#2D6A4F', '#FFFFFF', 'DejaVuSans.ttf');
INSERT INTO company VALUES (4, 'Moda Sol', 'Avenida de las Palmeras 40', 'Planta baja, local 12', '03002', 'Villamar', 1, 'Costa Azul',
    '965 300 301', '', '', '', '', '', ':3:', '', 500, 2, ':3:', ':3:', 1, 120, 200, 38.3521, -0.4901, png('company4', 64, 64), NULL,
    '', '', '', '', '', '');
INSERT INTO company VALUES (5, 'Zapatería Luna', 'Avenida de las Palmeras 40', 'Planta baja, local 20', '03002', 'Villamar', 1, 'Costa Azul',
    '965 300 302', '', 'luna@laspalmeras.example', '', '', '', ':6:', '', 100, 2, ':3:', ':3:', 1, 420, 160, 38.3519, -0.4899, png('company5', 64, 64), NULL,
    '', '', '', '#3D348B', '#FFFFFF', 'DejaVuSans.ttf');
INSERT INTO company VALUES (6, 'Farmacia Mayor', 'Calle Mayor 15', '', '03001', 'Villamar', 1, 'Costa Azul',
    '965 400 400', '', '', '', '', '', '', '', 100, 1, ':5:', '', 0, 0, 0, 38.3448, -0.4801, png('company6', 64, 64), NULL,
    '#F0FFF4', '#22543D', 'DejaVuSans.ttf', '#2F855A', '#FFFFFF', 'DejaVuSans.ttf');
INSERT INTO company VALUES (7, 'Farmacia del Mar', 'Calle del Mar 2', '', '03001', 'Villamar', 1, 'Costa Azul',
    '965 400 401', '', '', '', '', '', '', '', 500, 2, ':5:', '', 0, 0, 0, 38.3399, -0.4755, png('company7', 64, 64), NULL,
    '', '', '', '', '', '');
INSERT INTO company VALUES (8, 'Hospital General', 'Avenida de la Salud s/n', '', '03003', 'Villamar', 1, 'Costa Azul',
    '965 900 900', '965 900 901', 'citas@hospital.example', 'www.hospital.example', '', '',
    ':4:', server() || 'es03001/info/hospital.pdf', 700, 1, ':6:', '', 0, 0, 0, 38.3600, -0.4950, png('company8', 64, 64), png('logo8', 200, 100),
    '#FFFFFF', '#1A365D', 'DejaVuSans.ttf', '#2B6CB0', '#FFFFFF', 'DejaVuSans.ttf');
INSERT INTO company VALUES (9, 'Ayuntamiento de Villamar', 'Plaza Mayor 1', '', '03001', 'Villamar', 1, 'Costa Azul',
    '965 010 010', '', 'ayuntamiento@villamar.example', 'www.villamar.example', 'twitter.com/villamar_example', '',
    '', '', 100, 1, ':7:', '', 0, 0, 0, 38.3452, -0.4810, png('company9', 64, 64), NULL,
    '', '', '', '', '', '');
INSERT INTO company VALUES (10, 'Museo de la Ciudad', 'Calle del Castillo 4', '', '03001', 'Villamar', 1, 'Costa Azul',
    '965 020 020', '', 'museo@villamar.example', 'www.museo.villamar.example', '', '', '', '', 700, 1, ':8:', '', 0, 0, 0, 38.3470, -0.4835,
    png('company10', 64, 64), NULL, '#FDF6EC', '#4A3728', 'DejaVuSans.ttf', '#7B5E3B', '#FFFFFF', 'DejaVuSans.ttf');
INSERT INTO company VALUES (11, 'Farmacia Nueva', 'Calle Nueva 7', '', '03004', 'Villamar', 1, 'Costa Azul',
    '965 400 402', '', '', '', '', '', '', '', 500, 2, ':5:', '', 0, 0, 0, 0, 0, png('company11', 64, 64), NULL,
    '', '', '', '', '', '');
-- Cines Palmeras has no icon: its plan shows a marker (its subcategory has none: subcategory 0's).
INSERT INTO company VALUES (12, 'Cines Palmeras', 'Avenida de las Palmeras 40', 'Planta primera', '03002', 'Villamar', 1, 'Costa Azul',
    '965 300 303', '', '', 'www.cinespalmeras.example', '', '', '', '', 100, 2, ':8:', ':3:', 2, 300, 240, 38.3522, -0.4902, NULL, NULL,
    '', '', '', '', '', '');
-- Fifty shops (ids 101-150), enough for the search map's "too many".
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 50)
INSERT INTO company (_id, name, address, addresscomplementary, postalcode, city, cityId, region, telephone, fax, email, web, twiter,
    facebook, tag, info, layout, level, subcategoriesId, topids, topmap, topx, topy, latitude, longitude, icon, logo,
    backgroundcolor1, textcolor1, textfont1, backgroundcolor2, textcolor2, textfont2)
SELECT 100 + i, printf('Tienda %02d', i), printf('Calle del Comercio %d', i), '', '03001', 'Villamar', 1, 'Costa Azul',
    printf('965 50%d %02d', i / 10, i), '', '', '', '', '', '', '', 500, 3, ':3:', '', 0, 0, 0,
    38.3362 + (i % 10) * 0.002, -0.4900 + (i / 10) * 0.004, png(printf('company%d', 100 + i), 64, 64), NULL, '', '', '', '', '', ''
FROM n;
-- Tienda 50 has no telephone: the basic dialog's call button is disabled.
UPDATE company SET telephone = '' WHERE _id = 150;

-- Descriptions of the companies, in level order: text and title (t_) per language, HTML for
-- frame 100. frame: FrameCompany100/150, 200 the companies inside a top company. pictures: how
-- many the server has (pictures/<companyId>/<level>-<n>.jpg). Colour/font columns and
-- background override the company's, and so does a position (13: the cinema's own door).
CREATE TABLE descriptions (_id INTEGER PRIMARY KEY, companyId INTEGER, level INTEGER, frame INTEGER, pictures INTEGER,
    es TEXT, en TEXT, t_es TEXT, t_en TEXT, latitude REAL, longitude REAL, cssid INTEGER, csstext TEXT, javascriptid INTEGER, javascripttext TEXT,
    backgroundcolor TEXT, textcolor TEXT, textfont TEXT, background BLOB);
INSERT INTO descriptions VALUES (1, 1, 1, 100, 3,
    '<h3>Cocina mediterránea</h3><p>Arroces, pescado fresco y <b>menú del día</b>.</p><p>Abierto de 13:00 a 16:00 y de 20:00 a 23:30.</p>',
    '<h3>Mediterranean cooking</h3><p>Rice dishes, fresh fish and a <b>daily menu</b>.</p><p>Open 13:00-16:00 and 20:00-23:30.</p>',
    'Información', 'Information', 0, 0, 0, '', 0, '', '', '', '', png('description1', 480, 800));
INSERT INTO descriptions VALUES (2, 2, 1, 100, 2,
    '<p>Cafetería en la plaza, con terraza y <i>wifi</i>.</p><p>De 7:00 a 21:00.</p>',
    '<p>Café on the square, with a terrace and <i>wifi</i>.</p><p>7:00 to 21:00.</p>',
    'Información', 'Information', 0, 0, 0, '', 0, '', '', '', '', NULL);
INSERT INTO descriptions VALUES (3, 3, 1, 100, 2,
    '<h3>Las Palmeras</h3><p>Sesenta tiendas, cines y restaurantes.</p><p>De 10:00 a 22:00 todos los días.</p>',
    '<h3>Las Palmeras</h3><p>Sixty shops, cinemas and restaurants.</p><p>10:00 to 22:00 every day.</p>',
    'Información', 'Information', 0, 0, 0, '', 0, '', '', '', '', NULL);
INSERT INTO descriptions VALUES (4, 3, 2, 200, 0, 'Tiendas del centro', 'Shops in the centre', 'Tiendas', 'Shops',
    0, 0, 0, '', 0, '', '', '', '', NULL);
INSERT INTO descriptions VALUES (5, 5, 1, 100, 1, '<p>Calzado de señora, caballero y niño.</p>', '<p>Shoes for women, men and children.</p>',
    'Información', 'Information', 0, 0, 0, '', 0, '', '', '', '', NULL);
INSERT INTO descriptions VALUES (6, 6, 1, 150, 0, 'Farmacia con servicio de guardia y ortopedia.', 'Chemist with an on-duty service and orthopaedics.',
    'Información', 'Information', 0, 0, 0, '', 0, '', '', '', '', NULL);
INSERT INTO descriptions VALUES (7, 8, 1, 100, 2,
    '<h3>Hospital General</h3><p>Urgencias las 24 horas.</p>', '<h3>General Hospital</h3><p>Emergencies 24 hours a day.</p>',
    'Información', 'Information', 0, 0, 0, '', 0, '', '', '', '', NULL);
INSERT INTO descriptions VALUES (8, 8, 2, 150, 1, 'Cardiología, pediatría, traumatología y rehabilitación.', 'Cardiology, paediatrics, traumatology and rehabilitation.',
    'Especialidades', 'Specialities', 38.3605, -0.4957, 0, '', 0, '', '', '', '', NULL);
INSERT INTO descriptions VALUES (9, 8, 3, 100, 0, '<p>Visitas de 12:00 a 14:00 y de 17:00 a 20:00.</p>', '<p>Visiting hours 12:00-14:00 and 17:00-20:00.</p>',
    'Visitas', 'Visiting hours', 0, 0, 0, '', 0, '', '#E8F4FA', '#0B3954', 'DejaVuSans.ttf', NULL);
INSERT INTO descriptions VALUES (10, 9, 1, 150, 0, 'Atención al ciudadano de lunes a viernes, de 9:00 a 14:00.', '',
    'Información', '', 0, 0, 0, '', 0, '', '', '', '', NULL);
INSERT INTO descriptions VALUES (11, 10, 1, 100, 4,
    '<h3>Colección</h3><p>Historia de la ciudad desde la época romana.</p>', '<h3>Collection</h3><p>The history of the city since Roman times.</p>',
    'Colección', 'Collection', 0, 0, 0, '', 0, '', '', '', '', NULL);
INSERT INTO descriptions VALUES (12, 10, 2, 100, 0, '<p>De martes a domingo, de 10:00 a 19:00. Lunes cerrado.</p>',
    '<p>Tuesday to Sunday, 10:00 to 19:00. Closed on Mondays.</p>', 'Horario', 'Opening hours', 0, 0, 0, '', 0, '', '', '', '', NULL);
INSERT INTO descriptions VALUES (13, 12, 1, 100, 1, '<p>Seis salas, estrenos cada viernes.</p>', '<p>Six screens, new films every Friday.</p>',
    'Información', 'Information', 38.3524, -0.4906, 0, '', 0, '', '', '', '', NULL);

-- The table DBCompanies.addDescription/updateDescription write (Description.table, language es).
CREATE TABLE description_es (_id INTEGER PRIMARY KEY, companyId NUMERIC, text TEXT, level NUMERIC);
